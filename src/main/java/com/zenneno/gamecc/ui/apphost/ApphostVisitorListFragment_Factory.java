/*
 * Supplies ApphostVisitorListFragment instances. The factory is one shared object, while each
 * get() or newInstance() call builds a new fragment.
 */
package com.zenneno.gamecc.ui.apphost;

import javax.inject.Provider;

public final class ApphostVisitorListFragment_Factory implements Provider<ApphostVisitorListFragment> {
    @Override
    public ApphostVisitorListFragment get() {
        return newInstance();
    }

    public static ApphostVisitorListFragment_Factory create() {
        return InstanceHolder.INSTANCE;
    }

    public static ApphostVisitorListFragment newInstance() {
        return new ApphostVisitorListFragment();
    }

    /**
     * Loaded only on the first create() call, so the shared factory is created lazily.
     */
    private abstract static class InstanceHolder {
        private static final ApphostVisitorListFragment_Factory INSTANCE = new ApphostVisitorListFragment_Factory();
    }
}
