/*
 * Pages through the orders of the current host's sharing for ApphostOrderListFragment, keyed by
 * each order's id. fetchItems requests a page at the given offset and lets OrderListCallback
 * deliver it.
 */
package com.zenneno.gamecc.ui.apphost;

import com.zenneno.gamecc.model.resource.SWGResourcePager;

import io.swagger.client.model.Offer;

class OrderListPager extends SWGResourcePager<Offer> {
    final ApphostOrderListFragment fragment;

    OrderListPager(ApphostOrderListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected Object getId(Offer order) {
        return order.getId();
    }

    @Override
    protected void fetchItems(Integer offset) {
        // Without a host or a sharing id no request is sent, so neither items nor an error reach
        // the fragment.
        if (fragment.presenter.getCurrentHost() == null) {
            return;
        }

        Long sharingId = fragment.presenter.getCurrentHost().getSharingId();
        if (sharingId == null) {
            return;
        }

        fragment.presenter.getServerApi().listOrders(sharingId, offset).subscribe(new OrderListCallback(this));
    }
}
