/*
 * Dependency-injection provider for BatchFileUploader. It keeps providers for ServerApi and
 * AccountDataManager and, on request, builds an uploader from their current values.
 */
package com.zenneno.gamecc.model;

import com.zenneno.gamecc.model.resource.AccountDataManager;

import javax.inject.Provider;

public final class BatchFileUploader_Factory implements Provider<BatchFileUploader> {

    private final Provider<ServerApi> serverApiProvider;
    private final Provider<AccountDataManager> accountDataManagerProvider;

    public BatchFileUploader_Factory(Provider<ServerApi> serverApiProvider, Provider<AccountDataManager> accountDataManagerProvider) {
        this.serverApiProvider = serverApiProvider;
        this.accountDataManagerProvider = accountDataManagerProvider;
    }

    public static BatchFileUploader_Factory create(Provider<ServerApi> serverApiProvider, Provider<AccountDataManager> accountDataManagerProvider) {
        return new BatchFileUploader_Factory(serverApiProvider, accountDataManagerProvider);
    }

    public static BatchFileUploader newInstance(ServerApi serverApi, AccountDataManager accountDataManager) {
        return new BatchFileUploader(serverApi, accountDataManager);
    }

    /**
     * Builds a new uploader on every call and asks each provider afresh, so repeated calls never
     * share one instance.
     */
    @Override
    public BatchFileUploader get() {
        return newInstance(
                serverApiProvider.get(), accountDataManagerProvider.get());
    }
}
