/*
 * Declares a PerActivity subcomponent for SearchResultActivity injection. Its Factory is bound
 * through bindAndroidInjectorFactory to the generic AndroidInjector.Factory type, keyed by that
 * activity.
 */
package com.zenneno.gamecc.inject;

import com.zenneno.gamecc.ui.main.SearchResultActivity;

import dagger.android.AndroidInjector;

public abstract class AppModule_SearchResultActivityActivityInjector {
  private AppModule_SearchResultActivityActivityInjector() {}

  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      SearchResultActivitySubcomponent.Factory builder);

  @PerActivity
  public interface SearchResultActivitySubcomponent extends AndroidInjector<SearchResultActivity> {
    public interface Factory extends AndroidInjector.Factory<SearchResultActivity> {}
  }
}
