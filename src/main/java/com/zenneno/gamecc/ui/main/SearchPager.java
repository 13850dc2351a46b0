/*
 * Pages through apphost search results for one query fixed at construction. fetchItems sends the
 * query and page number to the search API and passes each response to SearchResponseCallback. An
 * empty query appends an empty page with count 0 and makes no call.
 */
package com.zenneno.gamecc.ui.main;

import com.zenneno.gamecc.model.resource.SWGResourcePager;

import io.swagger.client.model.AppHost;

import java.util.Collections;

class SearchPager extends SWGResourcePager {
    final SearchResultListFragment fragment;
    /**
     * Must not be null, since fetchItems calls isEmpty on it.
     */
    final String query;

    SearchPager(SearchResultListFragment fragment, String query) {
        this.fragment = fragment;
        this.query = query;
    }

    @Override
    protected Object getId(Object object) {
        return getHostId((AppHost) object);
    }

    protected Object getHostId(AppHost host) {
        return host.getId();
    }

    @Override
    protected void fetchItems(Integer page) {
        if (query.isEmpty()) {
            fragment.appendItems(
                    feedItems(Collections.<AppHost>emptyList(), 0 ));
        } else {
            fragment.presenter.getApi().searchApphosts(query, page)
                    .subscribe(new SearchResponseCallback(this));
        }
    }

}
