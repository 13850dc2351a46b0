/*
 * Holds one static setter per injected field of LoginActivity, each storing the value passed in as
 * is.
 */
package com.zenneno.gamecc.ui.login;

import dagger.Lazy;

/**
 * Writes the package-private fields directly. Must run before onCreate reads them.
 */
public final class LoginActivity_MembersInjector {
    /**
     * Without this, presenter stays null and the setView call in onCreate throws.
     */
    public static void injectPresenter(LoginActivity instance, LoginPresenter presenter) {
        instance.presenter = presenter;
    }

    /**
     * The Lazy is stored unchecked; showLoginFragment later casts what its get() returns to
     * Fragment.
     */
    public static void injectRegisterFragmentProvider(LoginActivity instance, Lazy registerFragmentProvider) {
        instance.registerFragmentProvider = registerFragmentProvider;
    }

    public static void injectLoginFragmentProvider(LoginActivity instance, Lazy loginFragmentProvider) {
        instance.loginFragmentProvider = loginFragmentProvider;
    }

    public static void injectEmailFragmentProvider(LoginActivity instance, Lazy emailFragmentProvider) {
        instance.emailFragmentProvider = emailFragmentProvider;
    }
}
