/*
 * Hands out MoonlightLib instances for dependency injection: each get() builds a new one through
 * newInstance(), while create() always returns the one shared factory.
 */
package com.zenneno.gamecc.model;

import javax.inject.Provider;

/**
 * Stateless provider. create() shares one instance of this factory, and get() makes a new
 * MoonlightLib each time.
 */
public final class MoonlightLib_Factory implements Provider<MoonlightLib> {
    @Override
    public MoonlightLib get() {
        return newInstance();
    }

    public static MoonlightLib_Factory create() {
        return InstanceHolder.INSTANCE;
    }

    public static MoonlightLib newInstance() {
        return new MoonlightLib();
    }

    /**
     * Holder idiom: the JVM builds INSTANCE on the first create() call, so no locking is needed.
     */
    private abstract static class InstanceHolder {
        private static final MoonlightLib_Factory INSTANCE = new MoonlightLib_Factory();
    }
}
