/*
 * Writes the two @Inject fields of WebViewActivity directly, which works because those fields are
 * package-private in the same package.
 */
package com.zenneno.gamecc.ui.component;

import com.zenneno.gamecc.model.ServerApi;
import com.zenneno.gamecc.model.resource.AccountDataManager;

public final class WebViewActivity_MembersInjector {
    public static void injectServerApi(WebViewActivity instance, ServerApi serverApi) {
        instance.serverApi = serverApi;
    }

    public static void injectAccountDataManager(WebViewActivity instance, AccountDataManager accountDataManager) {
        instance.accountDataManager = accountDataManager;
    }
}
