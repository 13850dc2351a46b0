/*
 * Keeps a list of rows rebuilt by refresh from the account data manager that the drawer fragment
 * hands over in setUp. Row 0 is the account, and rows 1 to 6 follow TITLES, each with its position
 * as id. The view type depends only on whether a row has an avatar URL, and getView picks the
 * layout by the same test, so recycled views always match.
 */
package com.zenneno.gamecc.ui.component.nav;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenneno.gamecc.R;
import com.zenneno.gamecc.model.Account;
import com.zenneno.gamecc.model.resource.AccountDataManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the drawer: the account (avatar and name, or "Log in"), then the screens in the order
 * MainActivity dispatches them by position: messages, posts, coupons, balance, help, settings.
 */
public class NavigationDrawerAdapter extends BaseAdapter {
    /**
     * Order matters: index i becomes row and id i + 1, so balance at index 3 is row 4.
     */
    private static final int[] TITLES = {R.string.drawer_messages, R.string.drawer_posts,
            R.string.drawer_coupons, R.string.drawer_balance, R.string.drawer_help, R.string.drawer_settings};

    /**
     * A row. The account row has id -1; the screen rows have their position as id.
     */
    public static class Item {
        private final long id;
        final CharSequence title;
        final String avatarUrl;

        Item(long id, CharSequence title, String avatarUrl) {
            this.id = id;
            this.title = title;
            this.avatarUrl = avatarUrl;
        }

        public long getId() {
            return id;
        }
    }

    private final Activity activity;
    private final List<Item> items = new ArrayList<>();
    /**
     * Must be set before refresh, which reads it without a null check.
     */
    private AccountDataManager accountDataManager;

    public NavigationDrawerAdapter(Activity activity) {
        this.activity = activity;
    }

    void setAccountDataManager(AccountDataManager accountDataManager) {
        this.accountDataManager = accountDataManager;
    }

    /**
     * Rebuilds the rows from the active account.
     */
    public void refresh() {
        items.clear();
        Account account = accountDataManager.getActiveAccount();
        // An active user id of 0 means no one is signed in, and the row then reads as the login
        // text.
        CharSequence name = accountDataManager.getActiveUserId() != 0 ? account.getDisplayName() : activity.getString(R.string.login);
        items.add(new Item(-1, name, account.getAvatarUrl()));
        for (int i = 0; i < TITLES.length; i++) {
            items.add(new Item(i + 1, activity.getString(TITLES[i]), null));
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Item getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return items.get(position).id;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // An account row whose avatar URL is null gets type 1 and the plain text layout.
        return items.get(position).avatarUrl != null ? 0 : 1;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        Item item = items.get(position);
        // The drawer_item layout's root must be a TextView for the cast below.
        if (item.avatarUrl == null) {
            if (view == null) {
                view = activity.getLayoutInflater().inflate(R.layout.drawer_item, parent, false);
            }
            ((TextView) view).setText(item.title);
            return view;
        }
        if (view == null) {
            view = activity.getLayoutInflater().inflate(R.layout.drawer_account, parent, false);
        }
        ((TextView) view.findViewById(R.id.tv_name)).setText(item.title);
        // The avatar is loaded by the shared image loader into the reused image view.
        ImageLoader.getInstance().displayImage(item.avatarUrl, (ImageView) view.findViewById(R.id.iv_avatar));
        return view;
    }
}
