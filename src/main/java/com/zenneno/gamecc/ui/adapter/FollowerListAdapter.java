/*
 * Shows a follower count header (type 0) followed by one row per user (type 1), each with an
 * avatar and a display name. setFollowers builds both from one list, and isFollowerItem tells a
 * caller whether a position is a user row.
 */
package com.zenneno.gamecc.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;

import com.github.kevinsawicki.wishlist.MultiTypeAdapter;
import com.zenneno.gamecc.R;
import com.zenneno.gamecc.ui.component.list.PinnedSectionListView;
import com.zenneno.gamecc.util.ImageUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import io.swagger.client.model.Resource;
import io.swagger.client.model.User;

import java.util.List;

public class FollowerListAdapter extends MultiTypeAdapter implements PinnedSectionListView.PinnedSectionListAdapter {
    private Context context;

    public FollowerListAdapter(Context context, LayoutInflater layoutInflater) {
        super(layoutInflater);
        this.context = context;
    }

    @Override
    protected int getLayoutId(int type) {
        if (type == 1) {
            return R.layout.item_icon_text;
        } else {
            return R.layout.item_count_header;
        }
    }

    @Override
    protected int[] getViewIds(int type) {
        if (type == 1) {
            return new int[]{R.id.item_icon, R.id.item_title};
        } else {
            return new int[]{R.id.item_title};
        }
    }

    @Override
    protected void onBindItem(int position, Object object, int type) {
        if (type == 0) {
            setText(0, (String) object);
        } else {
            // A null user leaves the recycled row's avatar and name untouched.
            User user = (User) object;
            if (user != null) {
                Resource avatarUrl = user.getAvatarUrl();
                if (avatarUrl != null) {
                    // Avatars load in their small variant.
                    String iconUrl = ImageUtils.getSmall(avatarUrl);
                    ImageLoader.getInstance().displayImage(iconUrl, getImageView(0));
                } else {
                    // Users without an avatar resource get the bundled avatar drawable.
                    ImageLoader.getInstance().displayImage("drawable://" + R.drawable.ico_avatar, getImageView(0));
                }
                setText(1, user.getDisplayname());
            }
        }
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        return false;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    public void setFollowers(List followers) {
        // The count comes from the list passed in; five followers give followers_count followed by
        // 5. Nothing is cleared first, so repeated calls append.
        addItem(0, context.getResources().getString(R.string.followers_count) + followers.size());
        addItems(1, followers);
    }

    public boolean isFollowerItem(int position) {
        return getItemViewType(position) == 1;
    }
}
