/*
 * Writes the lazy tab-fragment provider and the presenter straight into a MainActivity's
 * package-private fields.
 */
package com.zenneno.gamecc.ui.main;

import dagger.Lazy;

public final class MainActivity_MembersInjector {
    public static void injectTabProvider(MainActivity instance, Lazy tabFragmentProvider) {
        instance.tabFragmentProvider = tabFragmentProvider;
    }

    public static void injectPresenter(MainActivity instance, MainPresenter presenter) {
        instance.presenter = presenter;
    }
}
