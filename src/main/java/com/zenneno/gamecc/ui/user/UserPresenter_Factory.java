/*
 * Provider that builds a new UserPresenter on each get call, taking the account manager, ServerApi
 * and uploader from three raw providers and casting each one to its constructor type; the static
 * create builds one directly from ready instances.
 */
package com.zenneno.gamecc.ui.user;

import com.zenneno.gamecc.model.BatchFileUploader;
import com.zenneno.gamecc.model.ServerApi;
import com.zenneno.gamecc.model.resource.AccountDataManager;

import javax.inject.Provider;

public final class UserPresenter_Factory implements Provider {

    private Provider managerProvider;

    private Provider apiProvider;

    private Provider uploaderProvider;

    public UserPresenter_Factory(Provider managerProvider, Provider apiProvider, Provider uploaderProvider) {
        this.managerProvider = managerProvider;
        this.apiProvider = apiProvider;
        this.uploaderProvider = uploaderProvider;
    }

    public static UserPresenter create(AccountDataManager manager, ServerApi api, BatchFileUploader uploader) {
        return new UserPresenter(manager, api, uploader);
    }

    @Override
    public UserPresenter get() {
        return create((AccountDataManager) managerProvider.get(), (ServerApi) apiProvider.get(),
                (BatchFileUploader) uploaderProvider.get());
    }
}
