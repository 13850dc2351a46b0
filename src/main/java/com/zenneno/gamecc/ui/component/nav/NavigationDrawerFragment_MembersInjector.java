/*
 * Sets NavigationDrawerFragment's injected account data manager by writing its package-private
 * field directly.
 */
package com.zenneno.gamecc.ui.component.nav;

import com.zenneno.gamecc.model.resource.AccountDataManager;

public final class NavigationDrawerFragment_MembersInjector {
    public static void injectAccountDataManager(NavigationDrawerFragment instance, AccountDataManager accountDataManager) {
        instance.accountDataManager = accountDataManager;
    }
}
