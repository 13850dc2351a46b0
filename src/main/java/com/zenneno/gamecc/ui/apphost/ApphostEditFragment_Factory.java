/*
 * Provider that creates a new ApphostEditFragment on each get() through its no-argument
 * constructor. The factory itself is a single lazily created instance held in a nested class.
 */
package com.zenneno.gamecc.ui.apphost;

import javax.inject.Provider;

public final class ApphostEditFragment_Factory implements Provider<ApphostEditFragment> {

    private static abstract class InstanceHolder {

        private static final ApphostEditFragment_Factory INSTANCE = new ApphostEditFragment_Factory();
    }

    public static ApphostEditFragment_Factory getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public static ApphostEditFragment newInstance() {
        return new ApphostEditFragment();
    }

    @Override
    public ApphostEditFragment get() {
        return newInstance();
    }
}
