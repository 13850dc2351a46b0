/*
 * Shows a paged list of visitors, each a user paired with an action. Pages are loaded through the
 * presenter's server API and displayed by a VisitorListAdapter. The presenter comes from the
 * hosting ApphostActivity on attach. The pager requests timelines for the presenter's user at each
 * offset and appends every page, and each data change rebuilds the adapter from all loaded items
 * and the total count. Tapping a visitor opens the linked post's comments when the entry points at
 * a post, otherwise the visitor's profile.
 */
package com.zenneno.gamecc.ui.apphost;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.ListView;

import com.github.kevinsawicki.wishlist.MultiTypeAdapter;
import com.zenneno.gamecc.R;
import com.zenneno.gamecc.model.helper.ResourcePager;
import com.zenneno.gamecc.model.resource.SWGResourcePager;
import com.zenneno.gamecc.ui.adapter.VisitorListAdapter;
import com.zenneno.gamecc.ui.component.list.ItemListFragment;
import com.zenneno.gamecc.ui.component.list.PagedItemFragment;
import com.zenneno.gamecc.ui.post.PostCommentActivity;
import com.zenneno.gamecc.ui.user.UserActivity;

import io.swagger.client.model.ListUserWithActionApiResp;
import io.swagger.client.model.ObjectId;
import io.swagger.client.model.User;
import io.swagger.client.model.UserWithAction;

import javax.inject.Inject;

import rx.Observer;

public class ApphostVisitorListFragment extends PagedItemFragment<UserWithAction>
        implements ApphostContract.FragmentView {
    /**
     * Set in onAttach; the pager reads it on each fetch, so it must be set before loading starts.
     */
    ApphostContract.Presenter presenter;

    private VisitorListAdapter adapter;

    @Inject
    public ApphostVisitorListFragment() {
        super();
    }

    private void openPostComments(final long postId) {
        // The presenter's current host travels with the post id into the comments screen.
        Intent intent = PostCommentActivity.createIntentWithHost(getActivity(), postId,
                presenter.getCurrentHost());

        startActivity(intent);
    }

    private void openUserProfile(final User user) {
        // Entries without a user are ignored.
        if (user == null) {
            return;
        }

        startActivity(UserActivity.createIntent(getActivity(), user.getId(), "com.zenneno.gamecc.extra.user.fragment.main"));
    }

    /**
     * Does nothing until createAdapter has run. After that it clears and refills the adapter with
     * every loaded item and the pager's total, so repeated calls never stack rows.
     */
    private void refreshAdapter() {
        if (adapter == null) {
            return;
        }
        adapter.clear();
        adapter.setVisitors(items, pager.getAllCount());
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        UserWithAction item;
        ObjectId redirectTarget;

        if (adapter != null) {
            // Only visitor rows react; other row types, and clicks before the adapter exists, are
            // ignored.
            if (adapter.isVisitorItem(position)) {
                item = (UserWithAction) adapter.getItem(position);
                redirectTarget = item.getRedirectTo();
                // Entries pointing at a post open its comments, others open the visitor's profile
                if (redirectTarget != null && redirectTarget.getPostId() != null) {
                    openPostComments(redirectTarget.getPostId());
                } else {
                    openUserProfile(item.getUser());
                }
            }
        }
    }

    @Override
    public boolean onListItemLongClick(ListView l, View v, int position, long id) {
        // A long press reloads the list, and returning false leaves the event unconsumed.
        refresh();
        return false;
    }

    public void setPresenter(ApphostContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Inherited from Fragment
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        //Get presenter from activity
        ApphostActivity activity = (ApphostActivity) getActivity();
        // The cast requires the host activity to be an ApphostActivity.
        setPresenter(activity.getPresenter());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Leaves this list with no menu items.
        menu.clear();

    }

    @Override
    protected MultiTypeAdapter createAdapter() {
        adapter = new VisitorListAdapter(getContext(), getActivity().getLayoutInflater());
        // Fills the new adapter with any items already loaded.
        refreshAdapter();
        return adapter;
    }

    @Override
    protected ItemListFragment notifyDataSetChanged() {
        // The adapter is refilled before the base class's own notification runs.
        refreshAdapter();
        return super.notifyDataSetChanged();
    }

    @Override
    protected ResourcePager createPager() {
        return new VisitorListPager(this);
    }

    @Override
    protected int getLoadingMessage() {
        return R.string.loading;
    }

    @Override
    protected int getErrorMessage() {
        return R.string.list_load_error;
    }

    private static class VisitorListPager extends SWGResourcePager<UserWithAction> {
        final ApphostVisitorListFragment fragment;

        VisitorListPager(ApphostVisitorListFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        protected Object getId(UserWithAction user) {
            // The item's string form serves as the key the pager uses for each visitor.
            return user.toString();
        }

        @Override
        protected void fetchItems(Integer offset) {
            // Starts an asynchronous request for this offset and returns at once. Items arrive
            // later through the callback.
            fragment.presenter.getServerApi().listTimelines(fragment.presenter.getUserId(), offset).subscribe(new VisitorListCallback(this));
        }

        private static class VisitorListCallback implements Observer<ListUserWithActionApiResp> {
            final VisitorListPager pager;

            VisitorListCallback(VisitorListPager pager) {
                this.pager = pager;
            }

            @Override
            public void onNext(ListUserWithActionApiResp response) {
                // The page's results and the server's total count go through feedItems, and what
                // it returns is appended to the list.
                pager.fragment.appendItems(pager.feedItems(response.getResults(), response.getCount()));
            }

            @Override
            public void onError(Throwable e) {
                // A failed page is reported through the fragment's error display.
                pager.fragment.showError(e);
            }

            /**
             * Each page is fully handled in onNext, so completion needs no work.
             */
            @Override
            public void onCompleted() {
            }
        }
    }
}
