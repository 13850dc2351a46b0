/*
 * Builds LoginPresenter objects for dependency injection from three providers. Each get call asks
 * every provider for an instance and constructs a new presenter, so presenters are shared only if
 * the caller keeps one. newLoginPresenter does the same from objects already in hand.
 */
package com.zenneno.gamecc.ui.login;

import com.zenneno.gamecc.model.BatchFileUploader;
import com.zenneno.gamecc.model.ServerApi;
import com.zenneno.gamecc.model.resource.AccountDataManager;

import javax.inject.Provider;

public final class LoginPresenter_Factory implements Provider<LoginPresenter> {
    private Provider<AccountDataManager> accountDataManagerProvider;
    private Provider<ServerApi> serverApiProvider;
    private Provider<BatchFileUploader> batchFileUploaderProvider;

    public LoginPresenter_Factory(Provider<AccountDataManager> accountDataManagerProvider, Provider<ServerApi> serverApiProvider,
                                  Provider<BatchFileUploader> batchFileUploaderProvider) {
        this.accountDataManagerProvider = accountDataManagerProvider;
        this.serverApiProvider = serverApiProvider;
        this.batchFileUploaderProvider = batchFileUploaderProvider;
    }

    @Override
    public LoginPresenter get() {
        // Providers are queried in constructor order: account data manager, then server API, then
        // uploader.
        return newLoginPresenter(accountDataManagerProvider.get(), serverApiProvider.get(), batchFileUploaderProvider.get());
    }

    public static LoginPresenter newLoginPresenter(AccountDataManager accountDataManager, ServerApi serverApi, BatchFileUploader uploader) {
        return new LoginPresenter(accountDataManager, serverApi, uploader);
    }
}
