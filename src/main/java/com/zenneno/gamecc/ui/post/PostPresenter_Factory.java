/*
 * Builds PostPresenter objects from three Providers for the account manager, server API and
 * uploader. Each get() call asks every provider for a value, casts it to the expected type and
 * passes it to create, which returns a new presenter. A provider that yields the wrong type fails
 * with ClassCastException at that cast.
 */
package com.zenneno.gamecc.ui.post;

import com.zenneno.gamecc.model.BatchFileUploader;
import com.zenneno.gamecc.model.ServerApi;
import com.zenneno.gamecc.model.resource.AccountDataManager;

import javax.inject.Provider;

public final class PostPresenter_Factory implements Provider {
    private Provider accountManagerProvider;
    private Provider apiProvider;
    private Provider uploaderProvider;

    public PostPresenter_Factory(Provider accountManagerProvider, Provider apiProvider, Provider uploaderProvider) {
        this.accountManagerProvider = accountManagerProvider;
        this.apiProvider = apiProvider;
        this.uploaderProvider = uploaderProvider;
    }

    @Override
    public PostPresenter get() {
        return create(
                (AccountDataManager) accountManagerProvider.get(),
                (ServerApi) apiProvider.get(),
                (BatchFileUploader) uploaderProvider.get());
    }

    public static PostPresenter create(
            AccountDataManager accountManager,
            ServerApi api,
            BatchFileUploader uploader) {
        return new PostPresenter(accountManager, api, uploader);
    }
}
