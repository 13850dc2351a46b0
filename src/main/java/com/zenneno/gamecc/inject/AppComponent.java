/*
 * Singleton-scoped component whose inject method fills the App's injected members.
 */
package com.zenneno.gamecc.inject;

import com.zenneno.gamecc.App;

import javax.inject.Singleton;

@Singleton
public interface AppComponent {
    void inject(App application);
}
