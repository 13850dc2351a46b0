/*
 * Writes the given injector straight into App's package-private field, so it must stay in App's
 * package.
 */
package com.zenneno.gamecc;

import dagger.android.DispatchingAndroidInjector;

public final class App_MembersInjector {
  public static void injectAndroidInjector(App instance, DispatchingAndroidInjector androidInjector) {
    instance.androidInjector = androidInjector;
  }
}
