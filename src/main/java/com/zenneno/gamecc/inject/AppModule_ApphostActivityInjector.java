/*
 * Declares a PerActivity subcomponent that injects an ApphostActivity's members. Its Factory is
 * bound as a general AndroidInjector.Factory so it can be looked up by activity type.
 */
package com.zenneno.gamecc.inject;

import com.zenneno.gamecc.ui.apphost.ApphostActivity;

import dagger.android.AndroidInjector;

public abstract class AppModule_ApphostActivityInjector {
  /**
   * Private constructor: a holder only, never instantiated.
   */
  private AppModule_ApphostActivityInjector() {}

  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      ApphostActivitySubcomponent.Factory builder);

  @PerActivity
  public interface ApphostActivitySubcomponent extends AndroidInjector<ApphostActivity> {
    public interface Factory extends AndroidInjector.Factory<ApphostActivity> {}
  }
}
