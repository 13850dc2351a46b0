/*
 * Static setters that fill the activity's injected fields: the presenter and the five fragment
 * providers. Each one only assigns, so a setter that is never called leaves its field null until
 * something reads it.
 */
package com.zenneno.gamecc.ui.user;

import dagger.Lazy;

/**
 * Writes the package-private fields directly. Must run before onCreate reads them.
 */
public final class UserActivity_MembersInjector {
    public static void injectPostFragment(UserActivity instance, Lazy postFragment) {
        instance.postFragment = postFragment;
    }

    public static void injectGuestFragment(UserActivity instance, Lazy guestFragment) {
        instance.guestFragment = guestFragment;
    }

    public static void injectMeFragment(UserActivity instance, Lazy meFragment) {
        instance.meFragment = meFragment;
    }

    public static void injectMessageFragment(UserActivity instance, Lazy messageFragment) {
        instance.messageFragment = messageFragment;
    }

    public static void injectProfileFragment(UserActivity instance, Lazy profileFragment) {
        instance.profileFragment = profileFragment;
    }

    /**
     * onCreate calls setView on this presenter, so it must be assigned before then.
     */
    public static void injectPresenter(UserActivity instance, UserPresenter presenter) {
        instance.presenter = presenter;
    }
}
