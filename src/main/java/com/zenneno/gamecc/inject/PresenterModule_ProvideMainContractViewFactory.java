/*
 * Supplies the main screen's view from a PresenterModule on each get call through the static
 * provider, which rejects null. The constructor and create only store the module, and no result is
 * cached.
 */
package com.zenneno.gamecc.inject;

import dagger.internal.Preconditions;

import com.zenneno.gamecc.ui.main.MainContract;

import javax.inject.Provider;

public final class PresenterModule_ProvideMainContractViewFactory implements Provider<MainContract.View> {
  private final PresenterModule module;

  public PresenterModule_ProvideMainContractViewFactory(PresenterModule module) {
    this.module = module;
  }

  @Override
  public MainContract.View get() {
    return provideMainContractView(module);
  }

  public static PresenterModule_ProvideMainContractViewFactory create(PresenterModule module) {
    return new PresenterModule_ProvideMainContractViewFactory(module);
  }

  public static MainContract.View provideMainContractView(PresenterModule instance) {
    // Throws NullPointerException on null, so a module built with the ApphostContract.View
    // constructor fails here, because its mMainView is never set.
    return Preconditions.checkNotNullFromProvides(instance.provideMainContractView());
  }
}
