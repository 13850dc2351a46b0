/*
 * Declares the PerActivity subcomponent injecting UserActivity. bindAndroidInjectorFactory maps
 * its Factory onto the generic AndroidInjector.Factory type.
 */
package com.zenneno.gamecc.inject;

import com.zenneno.gamecc.ui.user.UserActivity;

import dagger.android.AndroidInjector;

public abstract class AppModule_UserActivityInjector {
  private AppModule_UserActivityInjector() {}

  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      UserActivitySubcomponent.Factory builder);

  @PerActivity
  public interface UserActivitySubcomponent extends AndroidInjector<UserActivity> {
    public interface Factory extends AndroidInjector.Factory<UserActivity> {}
  }
}
