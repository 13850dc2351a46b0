/*
 * Supplies AccountDataManager through javax.inject's Provider; create returns one shared factory
 * held lazily by InstanceHolder, while every get or newInstance builds a new manager.
 */
package com.zenneno.gamecc.model.resource;

import javax.inject.Provider;

public final class AccountDataManager_Factory implements Provider<AccountDataManager> {
    private static final class InstanceHolder {
        private static final AccountDataManager_Factory INSTANCE = new AccountDataManager_Factory();
    }

    public static AccountDataManager_Factory create() {
        return InstanceHolder.INSTANCE;
    }

    public static AccountDataManager newInstance() {
        return new AccountDataManager();
    }

    @Override
    public AccountDataManager get() {
        return newInstance();
    }
}
