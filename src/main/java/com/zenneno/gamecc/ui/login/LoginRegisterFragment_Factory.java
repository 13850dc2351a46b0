/*
 * Provides a new LoginRegisterFragment on each get or newInstance call for dependency injection,
 * keeping no state.
 */
package com.zenneno.gamecc.ui.login;

import javax.inject.Provider;

public final class LoginRegisterFragment_Factory implements Provider<LoginRegisterFragment> {
    @Override
    public LoginRegisterFragment get() {
        return newInstance();
    }

    public static LoginRegisterFragment newInstance() {
        return new LoginRegisterFragment();
    }
}
