/*
 * Static helpers that write an injected fragment provider and presenter into SettingActivity's
 * package-private fields, which its onCreate reads.
 */
package com.zenneno.gamecc.ui.main;

import dagger.Lazy;

public final class SettingActivity_MembersInjector {

    public static void injectFragmentProvider(SettingActivity instance, Lazy fragmentProvider) {
        instance.fragmentProvider = fragmentProvider;
    }

    public static void injectPresenter(SettingActivity instance, MainPresenter presenter) {
        instance.presenter = presenter;
    }
}
