/*
 * Declares a PerActivity subcomponent that injects a NavigationDrawerFragment's members. A
 * fragment thus shares the activity scope, and its Factory is bound as a generic
 * AndroidInjector.Factory.
 */
package com.zenneno.gamecc.inject;

import com.zenneno.gamecc.ui.component.nav.NavigationDrawerFragment;

import dagger.android.AndroidInjector;

public abstract class AppModule_NavigationDrawerFragmentInjector {
  private AppModule_NavigationDrawerFragmentInjector() {}

  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      NavigationDrawerFragmentSubcomponent.Factory builder);

  @PerActivity
  public interface NavigationDrawerFragmentSubcomponent extends AndroidInjector<NavigationDrawerFragment> {
    public interface Factory extends AndroidInjector.Factory<NavigationDrawerFragment> {}
  }
}
