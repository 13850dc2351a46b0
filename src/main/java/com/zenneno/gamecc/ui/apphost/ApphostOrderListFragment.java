/*
 * Lists the orders placed on the current host's sharing, page by page, and acts on taps.
 * OrderListPager fetches pages through the presenter's server API, and OrderListCallback appends
 * them to this fragment. Each notifyDataSetChanged then copies the loaded items and the pager's
 * total count into the OrderListAdapter. A tap on a pending order lets a locked host accept or
 * reject it; any other tap opens the order's payment URL in a web view.
 */
package com.zenneno.gamecc.ui.apphost;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.github.kevinsawicki.wishlist.MultiTypeAdapter;
import com.zenneno.gamecc.R;
import com.zenneno.gamecc.model.helper.ResourcePager;
import com.zenneno.gamecc.ui.adapter.OrderListAdapter;
import com.zenneno.gamecc.ui.component.LightAlertDialog;
import com.zenneno.gamecc.ui.component.WebViewActivity;
import com.zenneno.gamecc.ui.component.list.ItemListFragment;
import com.zenneno.gamecc.ui.component.list.PagedItemFragment;

import io.swagger.client.model.Offer;

import java.util.List;

import javax.inject.Inject;

import net.datafans.android.common.helper.DateHelper;

import org.threeten.bp.LocalDateTime;
import org.threeten.bp.OffsetDateTime;
import org.threeten.bp.ZoneId;

public class ApphostOrderListFragment extends PagedItemFragment<Offer> implements ApphostContract.FragmentView {
    /**
     * Package-private so that OrderListPager can reach the presenter's current host and server
     * API.
     */
    ApphostContract.Presenter presenter;
    private OrderListAdapter adapter;

    @Inject
    public ApphostOrderListFragment() {
        super();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        setPresenter(((ApphostActivity)this.getActivity()).getPresenter());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setHasOptionsMenu(true);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Removes every item already in the menu, so no actions show while this list is visible.
        menu.clear();
    }

    private void updateAdapter() {
        if (adapter != null) {
            // The adapter is refilled from scratch each time, so all loaded items and the pager's
            // total count are set again rather than appended.
            adapter.clear();
            adapter.setOrders(items, pager.getAllCount());
        }
    }

    @Override
    protected MultiTypeAdapter createAdapter() {
        adapter = new OrderListAdapter(this.getContext(), getActivity().getLayoutInflater());
        // Fills the new adapter at once with any items already loaded.
        updateAdapter();
        return adapter;
    }

    @Override
    protected int getErrorMessage() {
        return R.string.list_load_error;
    }

    @Override
    protected int getLoadingMessage() {
        return R.string.loading;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        if (adapter == null) {
            return;
        }
        // Positions the adapter does not report as orders ignore taps.
        if (!adapter.isOrderItem(position)) {
            return;
        }

        Offer order = (Offer) adapter.getItem(position);
        onOfferClicked(order);
    }

    /**
     * Does nothing for a null order. Accept or reject is offered only when the presenter is locked
     * and the status equals PENDING ignoring case; an unlocked presenter always opens the payment
     * page.
     */
    private void onOfferClicked(final Offer order) {
        if (order == null) {
            return;
        }

        // Pending offers are accepted or rejected here, all others open their payment page
        if (presenter.isLocked() && order.getStatus().equalsIgnoreCase("PENDING")) {
            OffsetDateTime date = order.getExpireDate();
            // An order without an expiry date shows the current time instead.
            if (date == null) {
                date = OffsetDateTime.now();
            }

            AlertDialog.Builder builder;
            // The expiry instant is shown as a local date and time in the device's default time
            // zone.
            builder = LightAlertDialog.Builder.obtain(this.getActivity())
            .setTitle(R.string.offer_pending_title)
            .setMessage(order.getUserDisplayname() + getResources().getString(R.string.offer_expires) + DateHelper.formatDateTime(LocalDateTime.ofInstant(date.toInstant(), ZoneId.systemDefault())))
            .setIconAttribute(android.R.attr.alertDialogIcon)
            .setPositiveButton(R.string.offer_accept, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    presenter.applyOffer(order, true);

                }
            })
            .setNegativeButton(R.string.offer_reject, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    presenter.applyOffer(order, false);

                }
            });
            builder.show();
        } else {
            Intent i;

            // The payment URL is passed as it stands to the web view.
            i = WebViewActivity.newIntent(this.getActivity(), order.getPaymentUrl());

            this.getActivity().startActivity(i);
        }
    }

    @Override
    public boolean onListItemLongClick(ListView l, View v, int position, long id) {
        // A long press reloads the list; returning false leaves the event unconsumed.
        refresh();
        return false;
    }

    @Override
    protected ResourcePager createPager() {
        return new OrderListPager(this);
    }

    @Override
    protected ItemListFragment notifyDataSetChanged() {
        // The adapter is refilled before the base class notifies, so the list redraws with the
        // current items.
        updateAdapter();
        return super.notifyDataSetChanged();
    }

    public void setPresenter(ApphostContract.Presenter presenter) {
        this.presenter = presenter;
    }
}
