/*
 * Lists each screen that gets its own member injector under the PerActivity scope, the navigation
 * drawer fragment included. For every method here, a matching AppModule_ class declares the
 * subcomponent and binds its factory. The return types only name the injection targets; these
 * methods create nothing.
 */
package com.zenneno.gamecc.inject;

import com.zenneno.gamecc.ui.apphost.ApphostActivity;
import com.zenneno.gamecc.ui.apphost.DiagnosticActivity;
import com.zenneno.gamecc.ui.component.WebViewActivity;
import com.zenneno.gamecc.ui.component.nav.NavigationDrawerFragment;
import com.zenneno.gamecc.ui.login.LoginActivity;
import com.zenneno.gamecc.ui.main.MainActivity;
import com.zenneno.gamecc.ui.main.SearchResultActivity;
import com.zenneno.gamecc.ui.main.SettingActivity;
import com.zenneno.gamecc.ui.post.PostCommentActivity;
import com.zenneno.gamecc.ui.user.UserActivity;

/**
 * Package-private and abstract, so its methods are declarations only and never called directly.
 */
abstract class AppModule {
    @PerActivity
    abstract MainActivity mainActivityInjector();

    @PerActivity
    abstract LoginActivity loginActivityInjector();

    @PerActivity
    abstract PostCommentActivity postCommentActivityInjector();

    @PerActivity
    abstract SettingActivity settingActivityInjector();

    @PerActivity
    abstract SearchResultActivity searchResultActivityActivityInjector();

    @PerActivity
    abstract NavigationDrawerFragment navigationDrawerFragmentInjector();

    @PerActivity
    abstract UserActivity userActivityInjector();

    @PerActivity
    abstract ApphostActivity apphostActivityInjector();

    @PerActivity
    abstract DiagnosticActivity diagnosticActivityInjector();

    @PerActivity
    abstract WebViewActivity webViewActivityInjector();

}
