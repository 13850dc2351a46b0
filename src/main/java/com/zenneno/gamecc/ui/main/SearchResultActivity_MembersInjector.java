/*
 * Static helpers that store an injected presenter and a lazy fragment provider in a
 * SearchResultActivity's package-private fields. Both must run before its onCreate.
 */
package com.zenneno.gamecc.ui.main;

import dagger.Lazy;

public final class SearchResultActivity_MembersInjector {
    public static void injectPresenter(SearchResultActivity instance, MainPresenter presenter) {
        instance.presenter = presenter;
    }

    public static void injectFragmentProvider(SearchResultActivity instance, Lazy fragmentProvider) {
        instance.fragmentProvider = fragmentProvider;
    }
}
