/*
 * Provider that creates a new ApphostAppListFragment on each get() through its no-argument
 * constructor. The factory itself is a single lazily created instance held in a nested class.
 */
package com.zenneno.gamecc.ui.apphost;

import javax.inject.Provider;

public final class ApphostAppListFragment_Factory implements Provider<ApphostAppListFragment> {

    private static abstract class InstanceHolder {

        private static final ApphostAppListFragment_Factory INSTANCE = new ApphostAppListFragment_Factory();
    }

    public static ApphostAppListFragment_Factory getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public static ApphostAppListFragment newInstance() {
        return new ApphostAppListFragment();
    }

    @Override
    public ApphostAppListFragment get() {
        return newInstance();
    }
}
