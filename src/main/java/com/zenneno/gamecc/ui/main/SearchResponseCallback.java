/*
 * Observer for one page of search results: onNext turns the response's results and total count
 * into list items through SearchPager.feedItems and appends them to the fragment, and onError
 * shows the error there. Completion needs no action.
 */
package com.zenneno.gamecc.ui.main;

import io.swagger.client.model.ListAppHostApiResp;

import rx.Observer;

class SearchResponseCallback implements Observer<ListAppHostApiResp> {
    final SearchPager pager;

    SearchResponseCallback(SearchPager pager) {
        this.pager = pager;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        pager.fragment.showError(e);
    }

    @Override
    public void onNext(ListAppHostApiResp listAppHostApiResp) {
        pager.fragment.appendItems(
                pager.feedItems(
                        listAppHostApiResp.getResults(),
                        listAppHostApiResp.getCount()
                ));
    }
}
