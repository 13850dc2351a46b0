/*
 * Hands out a new MainTabFragment on every get call. The holder class creates one shared factory
 * instance the first time getInstance touches it.
 */
package com.zenneno.gamecc.ui.main;

import javax.inject.Provider;

public final class MainTabFragment_Factory implements Provider {
    public static MainTabFragment_Factory getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public static MainTabFragment newInstance() {
        return new MainTabFragment();
    }

    @Override
    public MainTabFragment get() {
        return newInstance();
    }

    private abstract static class InstanceHolder {
        private static final MainTabFragment_Factory INSTANCE = new MainTabFragment_Factory();
    }
}
