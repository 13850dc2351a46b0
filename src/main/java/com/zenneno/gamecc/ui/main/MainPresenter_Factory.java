/*
 * Supplies a new MainPresenter on each get call, casting the untyped results of three providers to
 * the account manager, server API and file uploader the constructor needs.
 */
package com.zenneno.gamecc.ui.main;

import com.zenneno.gamecc.model.BatchFileUploader;
import com.zenneno.gamecc.model.ServerApi;
import com.zenneno.gamecc.model.resource.AccountDataManager;

import javax.inject.Provider;

public final class MainPresenter_Factory implements Provider {

  private Provider managerProvider;
  private Provider apiProvider;
  private Provider uploaderProvider;

  public MainPresenter_Factory(Provider managerProvider, Provider apiProvider, Provider uploaderProvider) {
    this.managerProvider = managerProvider;
    this.apiProvider = apiProvider;
    this.uploaderProvider = uploaderProvider;
  }

  @Override
  public MainPresenter get() {

    // Each call builds a fresh presenter; a provider that returns the wrong type fails here with a
    // ClassCastException.
    return MainPresenter_Factory.create(
            (AccountDataManager) managerProvider.get(),
            (ServerApi) apiProvider.get(),
            (BatchFileUploader) uploaderProvider.get());
  }

  /**
   * Lets a presenter be built directly from already resolved dependencies, bypassing the
   * providers.
   */
  public static MainPresenter create(AccountDataManager manager, ServerApi api, BatchFileUploader fileUploader) {
    return new MainPresenter(manager, api, fileUploader);
  }
}
