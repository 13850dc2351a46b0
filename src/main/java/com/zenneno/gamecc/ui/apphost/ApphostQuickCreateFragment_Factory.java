/*
 * Supplies ApphostQuickCreateFragment instances. The factory is one shared object, and each get()
 * or newInstance() builds a new fragment.
 */
package com.zenneno.gamecc.ui.apphost;

import javax.inject.Provider;

public final class ApphostQuickCreateFragment_Factory implements Provider<ApphostQuickCreateFragment> {
    @Override
    public ApphostQuickCreateFragment get() {
        return newInstance();
    }

    public static ApphostQuickCreateFragment_Factory create() {
        return InstanceHolder.INSTANCE;
    }

    public static ApphostQuickCreateFragment newInstance() {
        return new ApphostQuickCreateFragment();
    }

    /**
     * Loaded only on the first create() call, which gives a lazy singleton by class-initialization
     * rules.
     */
    private abstract static class InstanceHolder {
        private static final ApphostQuickCreateFragment_Factory INSTANCE = new ApphostQuickCreateFragment_Factory();
    }
}
