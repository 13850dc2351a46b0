package com.zenneno.gamecc.ui.main;

import javax.inject.Provider;

/**
 * Each get() builds a new fragment, while getInstance() always returns the one shared factory.
 */
public final class SearchResultListFragment_Factory implements Provider {
    @Override
    public SearchResultListFragment get() {
        return newSearchResultListFragment();
    }

    public static SearchResultListFragment_Factory getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public static SearchResultListFragment newSearchResultListFragment() {
        return new SearchResultListFragment();
    }

    /**
     * The holder class delays building the shared factory until getInstance() first loads it.
     */
    private abstract static class InstanceHolder {
        private static final SearchResultListFragment_Factory INSTANCE = new SearchResultListFragment_Factory();
    }
}
