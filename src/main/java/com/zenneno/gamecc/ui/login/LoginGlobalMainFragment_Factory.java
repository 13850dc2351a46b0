/*
 * Supplies LoginGlobalMainFragment instances for dependency injection, building a new fragment on
 * each get or newInstance call, while getInstance returns one shared factory.
 */
package com.zenneno.gamecc.ui.login;

import javax.inject.Provider;

public final class LoginGlobalMainFragment_Factory implements Provider<LoginGlobalMainFragment> {
    public static LoginGlobalMainFragment_Factory getInstance() {
        return LoginGlobalMainFragment_Factory.SingletonHolder.INSTANCE;
    }

    public static LoginGlobalMainFragment newInstance() {
        return new LoginGlobalMainFragment();
    }

    @Override
    public LoginGlobalMainFragment get() {
        return newInstance();
    }

    /**
     * The holder class creates the shared factory only when getInstance first reads it.
     */
    private abstract static class SingletonHolder {
        private static final LoginGlobalMainFragment_Factory INSTANCE = new LoginGlobalMainFragment_Factory();
    }
}
