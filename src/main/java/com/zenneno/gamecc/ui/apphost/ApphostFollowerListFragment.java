/*
 * Shows the host's followers as a paged list. FollowerPager asks the presenter's server API for
 * one page of users at a time, and its observer hands each page to appendItems. createAdapter and
 * notifyDataSetChanged both copy the accumulated items into a FollowerListAdapter. Tapping a
 * follower row opens that user's main profile page, and a long press reloads the list. The
 * presenter comes from the hosting ApphostActivity in onAttach and supplies both the API and the
 * user id whose followers are listed.
 */
package com.zenneno.gamecc.ui.apphost;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.ListView;

import com.github.kevinsawicki.wishlist.MultiTypeAdapter;
import com.zenneno.gamecc.R;
import com.zenneno.gamecc.model.helper.ResourcePager;
import com.zenneno.gamecc.model.resource.SWGResourcePager;
import com.zenneno.gamecc.ui.adapter.FollowerListAdapter;
import com.zenneno.gamecc.ui.component.list.ItemListFragment;
import com.zenneno.gamecc.ui.component.list.PagedItemFragment;
import com.zenneno.gamecc.ui.user.UserActivity;

import io.swagger.client.model.ListUserApiResp;
import io.swagger.client.model.User;

import javax.inject.Inject;

import rx.Observer;

public class ApphostFollowerListFragment extends PagedItemFragment<User> implements ApphostContract.FragmentView {

    @Inject
    public ApphostFollowerListFragment() {
    }

    /**
     * Null until createAdapter runs, which is why refreshAdapter and onListItemClick check it
     * first.
     */
    private FollowerListAdapter adapter;
    ApphostContract.Presenter presenter;

    /**
     * Called from both createAdapter and notifyDataSetChanged. Before the adapter exists this
     * does nothing.
     */
    private void refreshAdapter() {
        // Clearing first makes the adapter mirror the whole items list, instead of adding the same
        // followers again on every refresh.
        if (adapter != null) {
            adapter.clear();
            adapter.setFollowers(items);
        }
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // Positions the adapter does not report as follower rows are ignored.
        if (adapter != null && adapter.isFollowerItem(position)) {
            User user = (User) adapter.getItem(position);
            openUserProfile(user);
        }
    }

    private void openUserProfile(User user) {
        if (user == null) {
            return;
        }

        startActivity(UserActivity.createIntent(getActivity(), user.getId(), "com.zenneno.gamecc.extra.user.fragment.main"));
    }

    @Override
    public boolean onListItemLongClick(ListView l, View v, int position, long id) {
        // Reloads the whole list rather than acting on the pressed row.
        refresh();
        return false;
    }

    @Override
    protected ResourcePager createPager() {
        return new FollowerPager(this);
    }

    @Override
    protected int getLoadingMessage() {
        return R.string.loading_followers;
    }

    class FollowerPager extends SWGResourcePager {

        /**
         * Held so that the observer can reach appendItems and showError.
         */
        final ApphostFollowerListFragment fragment;

        FollowerPager(ApphostFollowerListFragment fragment) {
            this.fragment = fragment;
        }

        /**
         * Items are keyed by their user id.
         */
        @Override
        protected Object getId(Object item) {
            return getUserId((User)item);
        }

        protected Object getUserId(User user) {
            return user.getId();
        }

        @Override
        protected void fetchItems(Integer page) {
            // Requests the given page of users for the presenter's current user id; each response
            // is handled by a new FollowerPageObserver.
            presenter.getServerApi().listApphostUsers(presenter.getUserId(), page).subscribe(new FollowerPageObserver(this));
        }

        class FollowerPageObserver implements Observer {

            final FollowerPager pager;

            FollowerPageObserver(FollowerPager pager) {
                this.pager = pager;
            }

            public void onPageLoaded(ListUserApiResp listUserApiResp) {
                // Passes the page's results and the server's total count to feedItems, then
                // appends whatever it returns to the list.
                pager.fragment.appendItems(pager.feedItems(listUserApiResp.getResults(), listUserApiResp.getCount()));
            }

            @Override
            public void onError(Throwable e) {
                pager.fragment.showError(e);
            }

            @Override
            public void onNext(Object o) {
                // The raw Observer receives Object, so each emission is cast to the list response
                // type.
                onPageLoaded((ListUserApiResp)o);
            }

            @Override
            public void onCompleted() {}
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        setPresenter(((ApphostActivity)getActivity()).getPresenter());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The options menu is enabled only so that onCreateOptionsMenu can clear it, which hides
        // items contributed by the activity or other fragments.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
    }

    public void setPresenter(ApphostContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected MultiTypeAdapter createAdapter() {
        adapter = new FollowerListAdapter(getContext(), getActivity().getLayoutInflater());
        // Fills the new adapter with any items that were already loaded.
        refreshAdapter();
        return adapter;
    }

    @Override
    protected int getErrorMessage() {
        return R.string.error_followers_load;
    }

    @Override
    protected ItemListFragment notifyDataSetChanged() {
        // Copies the items into the adapter before the base class notifies its views.
        refreshAdapter();
        return super.notifyDataSetChanged();
    }
}
