/*
 * Supplies SettingFragment as a javax.inject Provider: get and newInstance each build a new
 * fragment, and getInstance returns one shared factory that the holder class creates lazily on
 * first access.
 */
package com.zenneno.gamecc.ui.main;

import javax.inject.Provider;

public final class SettingFragment_Factory implements Provider<SettingFragment> {
    @Override
    public SettingFragment get() {
        return newInstance();
    }

    public static SettingFragment_Factory getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public static SettingFragment newInstance() {
        return new SettingFragment();
    }

    private abstract static class SingletonHolder {
        private static final SettingFragment_Factory INSTANCE = new SettingFragment_Factory();
    }
}
