/*
 * Declares a PerActivity subcomponent that injects WebViewActivity's members. Its Factory is
 * exposed as a generic AndroidInjector.Factory so injection can find it by class.
 */
package com.zenneno.gamecc.inject;

import com.zenneno.gamecc.ui.component.WebViewActivity;

import dagger.android.AndroidInjector;

public abstract class AppModule_WebViewActivityInjector {
  private AppModule_WebViewActivityInjector() {}

  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      WebViewActivitySubcomponent.Factory builder);

  @PerActivity
  public interface WebViewActivitySubcomponent extends AndroidInjector<WebViewActivity> {
    public interface Factory extends AndroidInjector.Factory<WebViewActivity> {}
  }
}
