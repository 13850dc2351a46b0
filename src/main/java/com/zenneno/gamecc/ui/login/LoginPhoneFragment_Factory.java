/*
 * Supplies LoginPhoneFragment instances for dependency injection: get and newInstance build a new
 * fragment on each call, while getInstance returns one shared factory.
 */
package com.zenneno.gamecc.ui.login;

import javax.inject.Provider;

public final class LoginPhoneFragment_Factory implements Provider<LoginPhoneFragment> {
    public static LoginPhoneFragment_Factory getInstance() {
        return LoginPhoneFragment_Factory.SingletonHolder.INSTANCE;
    }

    public static LoginPhoneFragment newInstance() {
        return new LoginPhoneFragment();
    }

    @Override
    public LoginPhoneFragment get() {
        return newInstance();
    }

    /**
     * The holder class creates the shared factory only when getInstance first reads it.
     */
    private abstract static class SingletonHolder {
        private static final LoginPhoneFragment_Factory INSTANCE = new LoginPhoneFragment_Factory();
    }
}
