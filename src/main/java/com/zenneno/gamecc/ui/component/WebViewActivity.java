/*
 * Hosts a web page in an activity, attaching a bearer token when the URL passes
 * ServerApi.isGameCCUrl, and turns custom-scheme links into in-app actions. newIntent builds the
 * launch intent, and onCreate reads the URL back with the same extra key before setupWebView
 * configures the view and loads it. shouldOverrideUrlLoading routes navigations in a fixed order:
 * GameCC URLs are reloaded with the header, "zenneno.gamecc" scheme links start payments, ads or
 * handleUri, and mailto, tel, tg, whatsapp and intent links go outside the WebView. A payment
 * result ends the activity through showAlertAndFinish, which sets RESULT_OK or RESULT_CANCELED for
 * the caller.
 */
package com.zenneno.gamecc.ui.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;

import androidx.appcompat.app.ActionBar;
import androidx.databinding.DataBindingUtil;

import com.github.kevinsawicki.wishlist.ViewUtils;

import com.zenneno.gamecc.R;
import com.zenneno.gamecc.databinding.ActivityWebViewBinding;
import com.zenneno.gamecc.model.ServerApi;
import com.zenneno.gamecc.model.UmengApi;
import com.zenneno.gamecc.model.resource.AccountDataManager;
import com.zenneno.gamecc.model.zhifu.Payment;
import com.zenneno.gamecc.util.AlertUtils;
import com.zenneno.gamecc.utils.AdsUtils;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

public class WebViewActivity extends BaseActivity {
    private String url;
    private ActivityWebViewBinding binding;

    @Inject
    ServerApi serverApi;

    @Inject
    AccountDataManager accountDataManager;

    /**
     * Sets setPackage so the implicit action only resolves to components in the caller's own
     * package; the URL rides in the extra that onCreate reads back.
     */
    public static Intent newIntent(Context packageContext, String url) {
        Intent intent = new Intent("com.zenneno.gamecc.global.intent.web.view");
        intent.putExtra("com.zenneno.gamecc.extra.web", url);
        intent.setPackage(packageContext.getPackageName());
        return intent;
    }

    /**
     * Static and not tied to an activity instance; it wipes every cookie in the shared
     * CookieManager, including any session set by pages loaded here.
     */
    public static void clearCookies(Context context)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            Log.d("WebViewActivity",
                    "Using clearCookies code for API >=" + String.valueOf(Build.VERSION_CODES.LOLLIPOP_MR1));
            // API 22 and up removes asynchronously with no callback, and flush persists the empty
            // store.
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();
        } else {
            Log.d("WebViewActivity",
                    "Using clearCookies code for API <" + String.valueOf(Build.VERSION_CODES.LOLLIPOP_MR1));
            // Below API 22, removals are wrapped in a CookieSyncManager start/stop and a final
            // sync so the change is written out.
            CookieSyncManager cookieSyncMngr = CookieSyncManager
                    .createInstance(context);
            cookieSyncMngr.startSync();
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
            cookieSyncMngr.stopSync();
            cookieSyncMngr.sync();
        }
    }

    /**
     * Can be called from any thread, because everything runs through runOnUiThread. The result
     * code is set and the activity finished only inside the runnable passed to
     * AlertUtils.showAlert, so the caller gets the outcome only after the alert has been shown.
     */
    private void showAlertAndFinish(final Boolean success, final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Hides the spinner that a payment branch made visible before the payment started.
                ViewUtils.setGone(binding.progressBar, true);
                AlertUtils.showAlert(WebViewActivity.this, message, new Runnable() {
                    @Override
                    public void run() {
                        Intent i = new Intent();
                        if (success) {
                            setResult(Activity.RESULT_OK, i);
                        } else {
                            setResult(Activity.RESULT_CANCELED, i);
                        }
                        finish();
                    }
                });
            }
        });
    }

    private void setupWebView() {
        final WebSettings webSettings = binding.webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);

        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Third-party cookies are allowed so embedded pages in this WebView can keep their own
        // sessions.
        cookieManager.setAcceptThirdPartyCookies(binding.webView, true);

        // progressBar is kept hidden for page loads; only payment branches show it, while page
        // loading is shown by webProgress.
        ViewUtils.setGone(binding.progressBar, true);

        binding.webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(android.webkit.WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                binding.webProgress.setWebProgress(newProgress);
            }
        });
        binding.webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedError(android.webkit.WebView view, int errorCode, String description, String failingUrl) {}

            @Override
            public void onPageFinished(android.webkit.WebView view, String url) {
                binding.webProgress.hide();
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                binding.webProgress.show();
            }

            @Override
            public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
                // GameCC links are reloaded through loadUrl and consumed, so a link clicked inside
                // a page also gets the Authorization header, not just the first page.
                if (ServerApi.isGameCCUrl(url)) {
                    loadUrl(url);
                    return true;
                }

                Uri uri = Uri.parse(url);
                if (uri != null && uri.getHost() != null && uri.getScheme() != null && uri.getScheme().startsWith("zenneno.gamecc")) {
                    if (uri.getHost().startsWith("alipay")) {
                        ViewUtils.setGone(binding.progressBar, false);
                        Payment payment = new Payment();
                        payment.init(WebViewActivity.this, new Payment.IPaymentListener() {
                            @Override
                            public void onSuccess() {
                                showAlertAndFinish(true, getResources().getString(R.string.pay_alipay_success));
                            }

                            @Override
                            public void onFail(String err) {
                                showAlertAndFinish(false, getResources().getString(R.string.pay_alipay_fail) + err);
                            }
                        });
                        // This branch passes the still-encoded query, while the wechatpay and
                        // googleiap branches pass the decoded getQuery.
                        payment.payAli(uri.getEncodedQuery());
                    } else if (uri.getHost().startsWith("wechatpay")) {
                        ViewUtils.setGone(binding.progressBar, false);
                        Payment payment = new Payment();
                        payment.init(WebViewActivity.this, new Payment.IPaymentListener() {
                            @Override
                            public void onSuccess() {
                                showAlertAndFinish(true, getResources().getString(R.string.pay_wechat_success));
                            }

                            @Override
                            public void onFail(String err) {
                                showAlertAndFinish(false, getResources().getString(R.string.pay_wechat_fail) + err);
                            }
                        });
                        payment.payWechat(uri.getQuery());
                    } else if (uri.getHost().startsWith("googleiap")) {
                        ViewUtils.setGone(binding.progressBar, false);
                        Payment payment = new Payment();
                        payment.init(WebViewActivity.this, new Payment.IPaymentListener() {
                            @Override
                            public void onSuccess() {
                                showAlertAndFinish(true, "pay success");
                            }

                            @Override
                            public void onFail(String err) {
                                showAlertAndFinish(false, "fail:" + err);
                            }
                        });
                        payment.payGoogle(serverApi, uri.getQuery());
                    } else if (uri.getHost().startsWith("iap")) {
                        AlertUtils.showAlert(WebViewActivity.this, R.string.platform_iap_unavailble);
                    } else if (uri.getHost().startsWith("rewarded_ad")) {
                        // Passes the active user id as a string only when it is positive;
                        // otherwise null is passed.
                        AdsUtils.showRewardedAd(WebViewActivity.this, accountDataManager.getActiveUserId() > 0 ? String.valueOf(accountDataManager.getActiveUserId()) : null);
                    } else {
                        // Any other host under the app scheme goes to handleUri in the base class.
                        handleUri(uri);
                    }
                    return true;
                }

                // 处理三方跳转，从而支持拨号，发邮件，标准浏览器之类操作
                if (uri != null && uri.getScheme() != null) {
                    if (uri.getScheme().startsWith("mailto")) {
                        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                        startActivity(intent);
                        return true;
                    } else if (uri.getScheme().startsWith("tel")) {
                        Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                        startActivity(intent);
                        return true;
                    } else if (uri.getScheme().startsWith("tg") || uri.getScheme().startsWith("whatsapp")) {
                        // tg and whatsapp links are handed to openBrowser rather than loaded in
                        // the WebView.
                        openBrowser(url);
                        return true;
                    } else if (uri.getScheme().startsWith("intent")) {
                        openIntentUri(url);
                        return true;
                    }
                }

                // Returning false lets the WebView load ordinary http or https links itself,
                // without the extra header.
                return false;
            }
        });

        // Uses the url field set in onCreate, so setupWebView must run after that field is read.
        loadUrl(url);
    }

    /**
     * The header is added only when there is an active account with a non-null token; for example,
     * token "abc" gives "Authorization: Bearer abc". Other URLs are loaded with no extra headers.
     */
    private void loadUrl(String url) {
        if (ServerApi.isGameCCUrl(url)) {
            Map<String, String> extraHeaders = new HashMap<>();
            if (accountDataManager.getActiveAccount() != null && accountDataManager.getActiveAccount().getAccessToken() != null) {
                extraHeaders.put("Authorization", "Bearer " + accountDataManager.getActiveAccount().getAccessToken());
            }
            binding.webView.loadUrl(url, extraHeaders);
        } else {
            binding.webView.loadUrl(url);
        }
    }

    private void shareCurrentPage() {
        UmengApi.shareUrl(this, binding.webView.getTitle(), getResources().getString(R.string.share_free_play), binding.webView.getUrl());
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The back key is consumed on both down and up, but onBackPressed runs only on ACTION_UP,
        // so one press steps back once.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                onBackPressed();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public AssetManager getAssets() {
        // Below API 23 the assets are taken from getResources() instead of the default Activity
        // lookup.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return getResources().getAssets();
        } else {
            return super.getAssets();
        }
    }

    @Override
    public void onBackPressed() {
        // Steps back through the page history first and finishes only when there is no earlier
        // page.
        if (binding.webView.canGoBack()) {
            binding.webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_web_view);
        setSupportActionBar(binding.toolbar);
        // Read with the same extra key that newIntent writes; it may be null if the activity was
        // started some other way.
        url = (String) getIntent().getSerializableExtra("com.zenneno.gamecc.extra.web");

        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeButtonEnabled(true);

        setupWebView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.webview, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id)
        {
            case R.id.share:
                shareCurrentPage();
                return true;
            case android.R.id.home:
                // The toolbar Up button finishes at once and skips the page history, unlike the
                // back key.
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
