package com.zenneno.gamecc.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;

import com.github.kevinsawicki.wishlist.MultiTypeAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenneno.gamecc.R;
import com.zenneno.gamecc.util.ImageUtils;

import io.swagger.client.model.User;
import io.swagger.client.model.UserWithAction;

import java.util.List;

/**
 * Type 0 is a String header with the visitor count and type 1 is one UserWithAction row each,
 * showing the visitor's avatar and name.
 */
public class VisitorListAdapter extends MultiTypeAdapter {
    private Context context;

    public VisitorListAdapter(Context context, LayoutInflater layoutInflater) {
        super(layoutInflater);
        this.context = context;
    }

    @Override
    protected int getLayoutId(int type) {
        return type == 1 ? R.layout.item_icon_text : R.layout.item_count_header;
    }

    @Override
    protected int[] getViewIds(int type) {
        return type == 1 ? new int[]{R.id.item_icon, R.id.item_title} : new int[]{R.id.item_title};
    }

    @Override
    protected void onBindItem(int position, Object item, int type) {
        if (type == 0) {
            setText(0, (String) item);
            return;
        }
        User user = ((UserWithAction) item).getUser();
        if (user != null) {
            // Users without an avatar get the default avatar drawable.
            ImageLoader.getInstance().displayImage(user.getAvatarUrl() != null
                    ? ImageUtils.getSmall(user.getAvatarUrl()) : "drawable://" + R.drawable.ico_avatar, getImageView(0));
            setText(1, user.getDisplayname());
        }
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * The header shows the total from the server, which may be more than the visitors loaded.
     */
    public void setVisitors(List visitors, long total) {
        addItem(0, context.getResources().getString(R.string.visitors_count) + total);
        addItems(1, visitors);
    }

    public boolean isVisitorItem(int position) {
        return getItemViewType(position) == 1;
    }
}
