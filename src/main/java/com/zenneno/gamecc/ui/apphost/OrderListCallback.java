/*
 * Receives one page of orders from the server API and passes it to the pager's fragment: results
 * and count go through the pager's feedItems into appendItems, and errors go to showError.
 */
package com.zenneno.gamecc.ui.apphost;

import io.swagger.client.model.ListOfferApiResp;

import rx.Observer;

class OrderListCallback implements Observer {
    final OrderListPager pager;

    OrderListCallback(OrderListPager pager) {
        this.pager = pager;
    }

    public void onResponse(ListOfferApiResp resp) {
        pager.fragment.appendItems(pager.feedItems(resp.getResults(), resp.getCount()));
    }

    @Override
    public void onError(Throwable e) {
        pager.fragment.showError(e);
    }

    @Override
    public void onNext(Object o) {
        onResponse((ListOfferApiResp) o);
    }

    @Override
    public void onCompleted() {

    }
}
