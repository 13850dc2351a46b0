/*
 * Lists the coupons of the presenter's current sharing page by page, and lets a SelectionListener
 * pick one or clear the choice. The presenter is taken from the hosting ApphostActivity on attach.
 * The pager loads coupons for the sharing's id and appends each page, and every data change
 * rebuilds the adapter with the loaded coupons, the total count and the listener's selected id so
 * the adapter can mark the choice. When the list is empty, tapping the empty view opens the
 * coupons web page.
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
import com.zenneno.gamecc.model.ServerApi;
import com.zenneno.gamecc.model.helper.ResourcePager;
import com.zenneno.gamecc.model.resource.SWGResourcePager;
import com.zenneno.gamecc.ui.adapter.CouponListAdapter;
import com.zenneno.gamecc.ui.component.WebViewActivity;
import com.zenneno.gamecc.ui.component.list.ItemListFragment;
import com.zenneno.gamecc.ui.component.list.PagedItemFragment;

import io.swagger.client.model.Coupon;
import io.swagger.client.model.ListCouponApiResp;
import io.swagger.client.model.Sharing;

import javax.inject.Inject;

import rx.Observer;

public class CouponListFragment extends PagedItemFragment<Coupon>
        implements ApphostContract.FragmentView {
    /**
     * Set in onAttach; the pager reads the sharing and server API from it on each fetch.
     */
    ApphostContract.Presenter presenter;

    private CouponListAdapter adapter;
    private SelectionListener selectionListener;

    @Inject
    public CouponListFragment() {
        super();
    }

    private void refreshList() {
        if (adapter == null) {
            return;
        }
        // Cleared and refilled on each call, so repeated refreshes never duplicate rows.
        adapter.clear();

        // -1 means no selection when no listener is set. A listener may return any id, including
        // null, which is passed on unchanged.
        Long selectedId = (long) -1;

        if (selectionListener != null) {
            selectedId = selectionListener.getSelectedId();
        }

        adapter.setCoupons(items, pager.getAllCount(), selectedId);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        Coupon item;

        if (adapter == null) {
            return;
        }

        // A coupon row selects that coupon, and the header row passes null to clear the selection.
        // Without a listener, clicks have no effect.
        if (adapter.isCouponItem(position)) {
            item = (Coupon) adapter.getItem(position);
            if (selectionListener != null) {
                selectionListener.onCouponSelected(item);
            }
        } else if (adapter.isHeaderItem(position)) {
            if (selectionListener != null) {
                selectionListener.onCouponSelected(null);
            }
        }
    }

    @Override
    public boolean onListItemLongClick(ListView l, View v, int position, long id) {
        // A long press reloads the list, and returning false leaves the event unconsumed.
        refresh();
        return false;
    }

    /**
     * The selected id is read from the listener at each refresh, so it must be set before data
     * arrives for the mark to appear.
     */
    public void setSelectionListener(CouponListFragment.SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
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

        setEmptyText(R.string.coupon_empty);

        // emptyView belongs to the base list fragment and is shown when no coupons are loaded.
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(WebViewActivity.newIntent(getActivity(), ServerApi.genGameCCUrl("/coupons/act/")));
            }
        });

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
        menu.clear();
    }

    @Override
    protected MultiTypeAdapter createAdapter() {
        adapter = new CouponListAdapter(getContext(), getActivity().getLayoutInflater());
        // Fills the new adapter with any coupons already loaded.
        refreshList();
        return adapter;
    }

    @Override
    protected ItemListFragment notifyDataSetChanged() {
        refreshList();
        return super.notifyDataSetChanged();
    }

    @Override
    protected ResourcePager createPager() {
        return new CouponPager(this);
    }

    @Override
    protected int getLoadingMessage() {
        return R.string.loading;
    }

    @Override
    protected int getErrorMessage() {
        return R.string.list_load_error;
    }

    /**
     * Implemented by the owner of the selection. It receives the chosen coupon, or null for the
     * header row, and reports the id to mark.
     */
    interface SelectionListener {
        void onCouponSelected(Coupon coupon);

        Long getSelectedId();
    }

    private static class CouponPager extends SWGResourcePager<Coupon> {
        final CouponListFragment fragment;

        CouponPager(CouponListFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        protected Object getId(Coupon coupon) {
            // Coupons are keyed by their server id.
            return coupon.getId();
        }

        @Override
        protected void fetchItems(Integer offset) {
            Sharing sharing = fragment.presenter.getSharing();
            // Without a sharing no request is sent, so no page is appended and no error is shown.
            if (sharing == null) {
                return;
            }

            fragment.presenter.getServerApi().listSharingCoupons(sharing.getId(), offset).subscribe(new CouponCallback(this));
        }

        private static class CouponCallback implements Observer<ListCouponApiResp> {
            final CouponPager pager;

            CouponCallback(CouponPager pager) {
                this.pager = pager;
            }

            @Override
            public void onNext(ListCouponApiResp response) {
                // The page's results and the server's total count go through feedItems before
                // being appended.
                pager.fragment.appendItems(pager.feedItems(response.getResults(), response.getCount()));
            }

            @Override
            public void onError(Throwable e) {
                pager.fragment.showError(e);
            }

            @Override
            public void onCompleted() {
            }
        }
    }
}
