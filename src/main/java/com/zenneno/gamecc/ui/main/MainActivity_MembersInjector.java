package com.zenneno.gamecc.ui.main;

import y1.a_2;

/**
 * Writes package-private fields directly, so both fields must stay visible inside this package.
 */
public final class MainActivity_MembersInjector {
    public static void injectTabProvider(MainActivity instance, a_2 tabFragmentProvider) {
        instance.tabFragmentProvider = tabFragmentProvider;
    }

    public static void injectPresenter(MainActivity instance, MainPresenter presenter) {
        instance.presenter = presenter;
    }
}
