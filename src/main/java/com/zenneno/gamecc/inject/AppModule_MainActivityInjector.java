/*
 * Declares the PerActivity subcomponent that injects MainActivity. Its Factory is bound as a
 * generic AndroidInjector.Factory keyed to that activity type.
 */
package com.zenneno.gamecc.inject;

import com.zenneno.gamecc.ui.main.MainActivity;

import dagger.android.AndroidInjector;

public abstract class AppModule_MainActivityInjector {
  private AppModule_MainActivityInjector() {}

  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      MainActivitySubcomponent.Factory builder);

  @PerActivity
  public interface MainActivitySubcomponent extends AndroidInjector<MainActivity> {
    public interface Factory extends AndroidInjector.Factory<MainActivity> {}
  }
}
