/*
 * Supplies LoginMainFragment instances for dependency injection: get and newInstance build a new
 * fragment on each call, while getInstance returns one shared factory.
 */
package com.zenneno.gamecc.ui.login;

import javax.inject.Provider;

public final class LoginMainFragment_Factory implements Provider<LoginMainFragment> {
    public static LoginMainFragment_Factory getInstance() {
        return LoginMainFragment_Factory.SingletonHolder.INSTANCE;
    }

    public static LoginMainFragment newInstance() {
        return new LoginMainFragment();
    }

    @Override
    public LoginMainFragment get() {
        return newInstance();
    }

    /**
     * The holder class creates the shared factory only when getInstance first reads it.
     */
    private abstract static class SingletonHolder {
        private static final LoginMainFragment_Factory INSTANCE = new LoginMainFragment_Factory();
    }
}
