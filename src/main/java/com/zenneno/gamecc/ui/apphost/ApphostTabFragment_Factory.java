/*
 * Supplies ApphostTabFragment instances. The factory is one shared object, while each get() or
 * newInstance() builds a new fragment.
 */
package com.zenneno.gamecc.ui.apphost;

import javax.inject.Provider;

public final class ApphostTabFragment_Factory implements Provider<ApphostTabFragment> {
    @Override
    public ApphostTabFragment get() {
        return newInstance();
    }

    public static ApphostTabFragment_Factory create() {
        return InstanceHolder.INSTANCE;
    }

    public static ApphostTabFragment newInstance() {
        return new ApphostTabFragment();
    }

    /**
     * Loaded only on the first create() call, making the shared factory lazy.
     */
    private abstract static class InstanceHolder {
        private static final ApphostTabFragment_Factory INSTANCE = new ApphostTabFragment_Factory();
    }
}
