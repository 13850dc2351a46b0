/*
 * Supplies CouponListFragment instances. The factory is one shared object, while each get() or
 * newInstance() call builds a new fragment.
 */
package com.zenneno.gamecc.ui.apphost;

import javax.inject.Provider;

public final class CouponListFragment_Factory implements Provider<CouponListFragment> {
    @Override
    public CouponListFragment get() {
        return newInstance();
    }

    public static CouponListFragment_Factory create() {
        return InstanceHolder.INSTANCE;
    }

    public static CouponListFragment newInstance() {
        return new CouponListFragment();
    }

    /**
     * Loaded only on the first create() call, so the shared factory is created lazily.
     */
    private abstract static class InstanceHolder {
        private static final CouponListFragment_Factory INSTANCE = new CouponListFragment_Factory();
    }
}
