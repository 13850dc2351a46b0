/*
 * Builds ApphostPresenter instances from four providers. Each get() call pulls one value from
 * every provider and passes them to the presenter's constructor in a fixed order: account manager,
 * server API, lib, uploader.
 */
package com.zenneno.gamecc.ui.apphost;

import com.zenneno.gamecc.model.BatchFileUploader;
import com.zenneno.gamecc.model.MoonlightLib;
import com.zenneno.gamecc.model.ServerApi;
import com.zenneno.gamecc.model.resource.AccountDataManager;

import javax.inject.Provider;

public final class ApphostPresenter_Factory implements Provider<ApphostPresenter> {
    private final Provider<AccountDataManager> managerProvider;
    private final Provider<ServerApi> apiProvider;
    private final Provider<MoonlightLib> libProvider;
    private final Provider<BatchFileUploader> uploaderProvider;

    public ApphostPresenter_Factory(Provider<AccountDataManager> managerProvider,
                                    Provider<ServerApi> apiProvider,
                                    Provider<MoonlightLib> libProvider,
                                    Provider<BatchFileUploader> uploaderProvider) {
        this.managerProvider = managerProvider;
        this.apiProvider = apiProvider;
        this.libProvider = libProvider;
        this.uploaderProvider = uploaderProvider;
    }

    @Override
    public ApphostPresenter get() {
        // A new presenter is built on every call, and each provider is asked again. Whether
        // presenters share dependencies therefore depends on what each provider returns.
        return newInstance(managerProvider.get(), apiProvider.get(), libProvider.get(), uploaderProvider.get());
    }

    public static ApphostPresenter_Factory create(Provider<AccountDataManager> managerProvider, Provider<ServerApi> apiProvider, Provider<MoonlightLib> libProvider, Provider<BatchFileUploader> uploaderProvider) {
        return new ApphostPresenter_Factory(managerProvider, apiProvider, libProvider, uploaderProvider);
    }

    /**
     * Lets callers that already hold the four dependencies build a presenter without providers.
     * The argument order matches the presenter's constructor.
     */
    public static ApphostPresenter newInstance(AccountDataManager manager, ServerApi api, MoonlightLib lib,
                                               BatchFileUploader uploader) {
        return new ApphostPresenter(manager, api, lib, uploader);
    }
}
