/*
 * Declares a PerActivity subcomponent for LoginActivity member injection.
 * bindAndroidInjectorFactory maps its Factory to the generic AndroidInjector.Factory type used for
 * lookup.
 */
package com.zenneno.gamecc.inject;

import com.zenneno.gamecc.ui.login.LoginActivity;

import dagger.android.AndroidInjector;

public abstract class AppModule_LoginActivityInjector {
  private AppModule_LoginActivityInjector() {}

  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      LoginActivitySubcomponent.Factory builder);

  @PerActivity
  public interface LoginActivitySubcomponent extends AndroidInjector<LoginActivity> {
    public interface Factory extends AndroidInjector.Factory<LoginActivity> {}
  }
}
