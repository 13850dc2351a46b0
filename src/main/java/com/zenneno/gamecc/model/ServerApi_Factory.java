package com.zenneno.gamecc.model;

import com.zenneno.gamecc.model.resource.AccountDataManager;

import javax.inject.Provider;

public final class ServerApi_Factory implements Provider<ServerApi> {

    private final Provider<AccountDataManager> accountDataManagerProvider;

    public ServerApi_Factory(Provider<AccountDataManager> accountDataManagerProvider) {
        this.accountDataManagerProvider = accountDataManagerProvider;
    }

    public static ServerApi_Factory create(Provider<AccountDataManager> accountDataManagerProvider) {
        return new ServerApi_Factory(accountDataManagerProvider);
    }

    public static ServerApi newInstance(AccountDataManager accountDataManager) {
        return new ServerApi(accountDataManager);
    }

    @Override
    public ServerApi get() {
        return newInstance(accountDataManagerProvider.get());
    }
}
