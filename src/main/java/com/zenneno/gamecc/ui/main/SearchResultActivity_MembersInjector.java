package com.zenneno.gamecc.ui.main;

import y1.a_2;

/**
 * Writes the package-private fields directly. Must run before onCreate reads them.
 */
public final class SearchResultActivity_MembersInjector {
    public static void injectPresenter(SearchResultActivity instance, MainPresenter presenter) {
        instance.presenter = presenter;
    }

    public static void injectFragmentProvider(SearchResultActivity instance, a_2 fragmentProvider) {
        instance.fragmentProvider = fragmentProvider;
    }
}
