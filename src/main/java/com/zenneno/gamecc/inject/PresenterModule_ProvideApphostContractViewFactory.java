/*
 * Supplies the apphost view from a PresenterModule on each get call by delegating to the static
 * provider, which rejects null. The constructor and create both just store the module, so nothing
 * is cached between calls.
 */
package com.zenneno.gamecc.inject;

import dagger.internal.Preconditions;

import com.zenneno.gamecc.ui.apphost.ApphostContract;

import javax.inject.Provider;

public final class PresenterModule_ProvideApphostContractViewFactory implements Provider<ApphostContract.View> {
  private final PresenterModule module;

  public PresenterModule_ProvideApphostContractViewFactory(PresenterModule module) {
    this.module = module;
  }

  @Override
  public ApphostContract.View get() {
    return provideApphostContractView(module);
  }

  public static PresenterModule_ProvideApphostContractViewFactory create(PresenterModule module) {
    return new PresenterModule_ProvideApphostContractViewFactory(module);
  }

  public static ApphostContract.View provideApphostContractView(PresenterModule instance) {
    // checkNotNullFromProvides throws NullPointerException on null. A module built with the
    // MainContract.View constructor fails here, because its mApphostView stays null.
    return Preconditions.checkNotNullFromProvides(instance.provideApphostContractView());
  }
}
