package com.zenneno.gamecc.ui.main;

import y1.a_2;

/**
 * Writes the package-private fields directly. Must run before onCreate reads them.
 */
public final class SettingActivity_MembersInjector {

    public static void injectFragmentProvider(SettingActivity instance, a_2 fragmentProvider) {
        instance.fragmentProvider = fragmentProvider;
    }

    public static void injectPresenter(SettingActivity instance, MainPresenter presenter) {
        instance.presenter = presenter;
    }
}
