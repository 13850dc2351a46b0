/*
 * Hosts the main screen: a toolbar, a navigation drawer and a tab fragment supplied lazily. The
 * presenter and the tab provider must be injected, as MainActivity_MembersInjector does, before
 * onCreate, which uses the presenter at once. onCreate attaches itself to the presenter as its
 * View. setupDrawer, part of that View interface, builds the drawer, shows the tab fragment and
 * runs the privacy consent step. Event handlers are live only between onStart and onStop, and
 * there they refresh the drawer, clear web cookies or open banner links.
 */
package com.zenneno.gamecc.ui.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.github.kevinsawicki.wishlist.ViewUtils;
import com.zenneno.gamecc.R;
import com.zenneno.gamecc.databinding.ActivityMainBinding;
import com.zenneno.gamecc.event.BannerEvent;
import com.zenneno.gamecc.event.InitEvent;
import com.zenneno.gamecc.event.LoginEvent;
import com.zenneno.gamecc.event.LogoutEvent;
import com.zenneno.gamecc.model.UmengApi;
import com.zenneno.gamecc.ui.component.BaseActivity;
import com.zenneno.gamecc.ui.component.LightAlertDialog;
import com.zenneno.gamecc.ui.component.WebView;
import com.zenneno.gamecc.ui.component.WebViewActivity;
import com.zenneno.gamecc.ui.component.nav.NavigationDrawerAdapter;
import com.zenneno.gamecc.ui.component.nav.NavigationDrawerFragment;
import com.zenneno.gamecc.ui.user.UserActivity;
import com.zenneno.gamecc.util.AlertUtils;
import com.zenneno.gamecc.util.PreferenceUtils;
import com.zenneno.gamecc.util.ToastUtils;
import com.zenneno.gamecc.utils.AdsUtils;
import com.zenneno.gamecc.utils.ShareUtils;

import dagger.Lazy;

import de.greenrobot.event.EventBus;

public class MainActivity extends BaseActivity implements NavigationDrawerFragment.NavigationDrawerCallbacks, MainContract.View {
    private ActivityMainBinding binding;

    /**
     * Stays null until setupDrawer runs, which is why every use checks for null first.
     */
    private NavigationDrawerAdapter drawerAdapter;

    private NavigationDrawerFragment drawerFragment;

    /**
     * Lazy source of the tab fragment, which selectTab and setupDrawer cast to MainTabFragment and
     * Fragment.
     */
    Lazy tabFragmentProvider;

    MainPresenter presenter;

    public MainActivity() {

    }

    public MainContract.Presenter getPresenter() { return this.presenter; }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i("MainActivity", "onCreate");
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_main);

        setSupportActionBar(binding.toolbar);

        // Attaches this activity as the presenter's view before asking it to refresh accounts
        // below.
        this.presenter.setView(this);
        // The drawer fragment comes from the layout, and setupDrawer later calls setUp on it.
        drawerFragment = (NavigationDrawerFragment) getSupportFragmentManager()
                .findFragmentById(R.id.navigation_drawer);

        EventBus.getDefault().post(new InitEvent(this));
        UmengApi.checkUpdate(this);
        // Passes true here on creation, while onResume passes false.
        this.presenter.refreshAccounts(true);
        WebView.checkWebView(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        Log.i("MainActivity", "onDestroy");
        super.onDestroy();
    }

    public void onEventMainThread(LoginEvent.Success event) {
        {
            if (drawerAdapter != null) {
                // A successful login refreshes the drawer, if it has been built.
                drawerAdapter.refresh();
            }
            onSetupComplete();
        }
    }

    @Override
    public void onLowMemory() {
        Log.i("MainActivity", "onLowMemory");
        super.onLowMemory();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Log.i("MainActivity", "onNewIntent");
        super.onNewIntent(intent);
        if (intent != null) {
            // The data URI of the new intent is handled directly.
            handleUri(intent.getData());
        }
    }

    @Override
    protected void onRestart() {
        Log.i("MainActivity", "onRestart");
        super.onRestart();
    }

    @Override
    protected void onResume() {
        Log.i("MainActivity", "onResume");
        super.onResume();
        // Each resume refreshes the accounts and lets the presenter show its luck dialog.
        this.presenter.refreshAccounts(false);
        this.presenter.showLuckDialog();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Log.i("MainActivity", "onSaveInstanceState");
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        Log.i("MainActivity", "onStart");
        super.onStart();
        // The subscription lasts from here to onStop, so the onEventMainThread handlers only run
        // while the activity is started.
        EventBus.getDefault().register(this);

        if (drawerAdapter != null) {
            drawerAdapter.refresh();
        }

        // onNewIntent does not call setIntent, so this is always the launch intent. Its URI is
        // handled on the first start only, then dropped.
        Intent intent = getIntent();
        if (intent != null) {
            handleUri(intent.getData());
            intent.setData(null);
        }
    }

    @Override
    protected void onStop() {
        Log.i("MainActivity", "onStop");
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    public void onEventMainThread(LoginEvent.Failure event) {
        Log.i("MainActivity", "onEventMainThread LoginEvent.Failure");
        // A failed login also logs out of Facebook.
        ShareUtils.logOutFacebook();
        // The failure code is appended to the message. The failed LoginEvent is the event's data.
        ToastUtils.show(this, this.getResources().getString(R.string.login_failed) + ((LoginEvent) event.data).code);
    }

    public void onEventMainThread(LogoutEvent.Success event) {
        if (drawerAdapter != null) {
            drawerAdapter.refresh();
        }
        // Both logout outcomes clear WebView cookies and refresh the drawer.
        WebViewActivity.clearCookies(this);
    }

    public void onEventMainThread(LogoutEvent.Failure event) {
        if (drawerAdapter != null) {
            drawerAdapter.refresh();
        }
        WebViewActivity.clearCookies(this);
    }

    public void onEventMainThread(BannerEvent event) {
        String url = event.banner.getLink();
        // A banner without a link is ignored. Internal links open in WebViewActivity and external
        // ones in the browser.
        if (url != null) {
            if (!event.banner.isExternal()) {
                startActivity(WebViewActivity.newIntent(this, url));
            } else {
                openBrowser(url);
            }
        }
    }

    private void onSetupComplete() {
    }

    public void selectTab(String title) {
        // The provided object must be a MainTabFragment, or the cast throws.
        if (tabFragmentProvider.get() != null) {
            ((MainTabFragment) tabFragmentProvider.get()).selectTab(title);
        }
    }

    @Override
    public void setProgressVisible(Boolean visible) {
        // Passing true makes the bar visible and false makes it gone.
        ViewUtils.setGone(binding.progressBar, !visible);
    }

    @Override
    public BaseActivity getBaseActivity() {
        return this;
    }

    @Override
    public AssetManager getAssets() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Below Android 6.0, use the assets of the resources object
            return this.getResources().getAssets();
        }
        return super.getAssets();
    }

    @Override
    public void setupDrawer() {
        // The drawer is built only on the first call, and later calls just refresh it.
        if (drawerAdapter == null) {
            drawerAdapter = new NavigationDrawerAdapter(this);
            drawerFragment.setUp(
                    R.id.navigation_drawer,
                    findViewById(R.id.drawer_layout),
                    drawerAdapter);
        }
        drawerAdapter.refresh();
        replaceFragment((Fragment) this.tabFragmentProvider.get(), false);
        showPrivacyDialog();
        onSetupComplete();
    }

    /**
     * Consent is a flag in the code preferences. If it is set, analytics and ads are set up at
     * once. If not, a dialog is shown, and accepting saves the flag and does the same setup.
     * Declining saves nothing, so the dialog comes back the next time this runs.
     */
    public void showPrivacyDialog() {
        final SharedPreferences preferences = PreferenceUtils.getCodePreferences(this);
        if (preferences.getBoolean("privacy_accepted", false)) {
            UmengApi.setup(this);
            AdsUtils.placeholder();
            return;
        }

        View privacyView = getLayoutInflater().inflate(R.layout.dialog_privacy, null);
        TextView textView = privacyView.findViewById(R.id.privacy_text);
        // The privacy text is parsed as HTML in legacy mode, so its markup and links are rendered.
        textView.setText(HtmlCompat.fromHtml(getResources().getText(R.string.privacy_text).toString(), HtmlCompat.FROM_HTML_MODE_LEGACY));
        LightAlertDialog.Builder.obtain(this)
                .setView(privacyView)
                .setTitle(R.string.privacy_title)
                .setIconAttribute(android.R.attr.alertDialogIcon)
                .setPositiveButton(R.string.privacy_accept, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, int which) {
                        PreferenceUtils.save(preferences.edit()
                                .putBoolean("privacy_accepted", true));
                        UmengApi.setup(MainActivity.this);
                        AdsUtils.placeholder();
                    }
                })
                .setNegativeButton(R.string.privacy_decline, null)
                .show();

        // Links in the text respond to taps only once this movement method is set.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setClickable(true);
    }

    @Override
    public void onNavigationDrawerItemSelected(int position) {
        // Drawer items with id -1 do nothing.
        if (drawerAdapter.getItem(position).getId() == -1) {
            return;
        }

        // Positions 1 and 2 need a logged-in user, 3 and 4 go to the presenter, 5 opens help and 6
        // opens settings. Any other position does nothing.
        switch (position) {
            case 1:
                if (this.presenter.isLoggedIn()) {
                    startActivity(UserActivity.createIntent(this, this.presenter.getUserId(), "com.zenneno.gamecc.extra.user.fragment.message"));
                } else {
                    AlertUtils.showNeedLogin(this);
                }
                break;
            case 2:
                if (this.presenter.isLoggedIn()) {
                    startActivity(UserActivity.createIntent(this, this.presenter.getUserId(), "com.zenneno.gamecc.extra.user.fragment.post"));
                } else {
                    AlertUtils.showNeedLogin(this);
                }
                break;
            case 3:
                this.presenter.openCouponsPage();
                break;
            case 4:
                this.presenter.openBalancePage();
                break;
            case 5:
                openHelpPage();
                break;
            case 6:
                startActivity(SettingActivity.createIntent(this));
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The default back behaviour is never called. The activity finishes only when the user
        // confirms.
        LightAlertDialog.Builder.obtain(this).setTitle(R.string.exit_title)
                .setIconAttribute(android.R.attr.alertDialogIcon)
                .setPositiveButton(R.string.exit_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MainActivity.this.finish();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }
}
