/*
 * Declares a PerActivity subcomponent that fills SettingActivity's injected members. Its Factory
 * is bound as a generic AndroidInjector.Factory for lookup by class.
 */
package com.zenneno.gamecc.inject;

import com.zenneno.gamecc.ui.main.SettingActivity;

import dagger.android.AndroidInjector;

public abstract class AppModule_SettingActivityInjector {
  private AppModule_SettingActivityInjector() {}

  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      SettingActivitySubcomponent.Factory builder);

  @PerActivity
  public interface SettingActivitySubcomponent extends AndroidInjector<SettingActivity> {
    public interface Factory extends AndroidInjector.Factory<SettingActivity> {}
  }
}
