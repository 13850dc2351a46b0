/*
 * Pages through the signed-in user's apphosts for MyListFragment. fetchItems asks the API for the
 * given page and passes the response to ApphostResponseCallback. When nobody is logged in, it
 * appends an empty page with count 0 at once, so the list reaches its empty state without a
 * network call.
 */
package com.zenneno.gamecc.ui.main;

import com.zenneno.gamecc.model.resource.SWGResourcePager;

import io.swagger.client.model.AppHost;

import java.util.Collections;

class MyApphostPager extends SWGResourcePager {
    final MyListFragment fragment;

    MyApphostPager(MyListFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Items are AppHost objects and are keyed by their id.
     */
    @Override
    protected Object getId(Object object) {
        return getHostId((AppHost) object);
    }

    protected Object getHostId(AppHost host) {
        return host.getId();
    }

    @Override
    protected void fetchItems(Integer page) {
        if (!fragment.presenter.isLoggedIn()) {
            fragment.appendItems(
                    feedItems(Collections.emptyList(), 0 ));
        } else {
            fragment.presenter.getApi().listApphosts(fragment.presenter.getUserId(), page)
                    .subscribe(new ApphostResponseCallback(this));
        }
    }

}
