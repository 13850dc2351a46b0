/*
 * Declares a PerActivity subcomponent that injects a DiagnosticActivity's members. Its Factory is
 * exposed as a plain AndroidInjector.Factory so injection can be dispatched by class.
 */
package com.zenneno.gamecc.inject;

import com.zenneno.gamecc.ui.apphost.DiagnosticActivity;

import dagger.android.AndroidInjector;

public abstract class AppModule_DiagnosticActivityInjector {
  private AppModule_DiagnosticActivityInjector() {}

  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      DiagnosticActivitySubcomponent.Factory builder);

  @PerActivity
  public interface DiagnosticActivitySubcomponent extends AndroidInjector<DiagnosticActivity> {
    public interface Factory extends AndroidInjector.Factory<DiagnosticActivity> {}
  }
}
