/*
 * Robolectric tests that open WebViewActivity on server pages and check what it does with headers,
 * load progress, followed links, payment hook links and its share menu. open starts the screen
 * through its own newIntent factory. follow hands a URL to the web view's client the way a tap
 * would, and the tests read the answer and the shadow's last load or started activity. alerts
 * polls the dialogs shown so far, so each payment hook's alert can be awaited before the next link
 * is followed. Every test runs between Screens.begin and Screens.end.
 */
package com.zenneno.gamecc.ui.component;

import static com.zenneno.gamecc.StandIns.await;
import static com.zenneno.gamecc.StandIns.idleUntil;
import static com.zenneno.gamecc.StandIns.phone;
import static com.zenneno.gamecc.StandIns.register;
import static com.zenneno.gamecc.StandIns.store;
import static com.zenneno.gamecc.ui.Screens.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.android.billingclient.api.BillingClient;
import com.zenneno.gamecc.App;
import com.zenneno.gamecc.R;
import com.zenneno.gamecc.model.Account;
import com.zenneno.gamecc.model.ServerApi;
import com.zenneno.gamecc.model.resource.AccountDataManager;
import com.zenneno.gamecc.ui.Screens;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class WebViewActivityTest {

  @Before
  public void setUp() throws Exception {
    Screens.begin();
  }

  @After
  public void tearDown() {
    Screens.end();
  }

  /**
   * Builds the launch intent with the activity's own factory, so the screen gets the same extras
   * the app would pass, then starts it through Screens.start.
   */
  private static WebViewActivity open(String url) {
    return start(WebViewActivity.class, WebViewActivity.newIntent(RuntimeEnvironment.getApplication(), url));
  }

  /** The page follows a link, as the web view does when the user taps it. */
  private static boolean follow(WebViewActivity page, String url) {
    WebView web = page.findViewById(R.id.webView);
    // Calls shouldOverrideUrlLoading directly, because Robolectric loads no pages. By the
    // WebViewClient contract, true means the activity handled the URL itself, either by loading it
    // or by starting another screen, and false leaves the load to the web view.
    return shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
  }

  /** The messages of the alerts shown so far, once there are n. */
  private static List<String> alerts(int n) {
    List<String> messages = new ArrayList<>();
    // idleUntil repeats this check, so the list is cleared on every pass; otherwise dialogs found
    // on an earlier pass would be counted twice.
    idleUntil(() -> {
      messages.clear();
      for (Dialog dialog : ShadowDialog.getShownDialogs()) {
        TextView message = dialog.findViewById(android.R.id.message);
        // Dialogs with no message view, such as choice lists, are skipped, so only plain alerts
        // are counted, in the order they were shown.
        if (message != null)
          messages.add(message.getText().toString());
      }
      // Waits for at least n rather than exactly n, because earlier alerts stay in the shown list.
      // Callers compare the returned list itself.
      return messages.size() >= n;
    });
    return messages;
  }

  private static String text(int id) {
    return RuntimeEnvironment.getApplication().getString(id);
  }

  @Test
  public void theServersPagesGetTheBearerAndOtherLinksGoWhereTheyBelong() throws Exception {
    String phone = phone();
    register(store(), phone);
    Account account = Screens.logIn(phone);
    WebViewActivity page = open(ServerApi.genGameCCUrl("/coupons/list/"));
    WebView web = page.findViewById(R.id.webView);
    // The very first load of a server page already carries the logged-in account's token as a
    // bearer Authorization header.
    assertEquals("Bearer " + account.getAccessToken(), shadowOf(web).getLastAdditionalHttpHeaders().get("Authorization"));

    WebProgress progress = page.findViewById(R.id.webProgress);
    // The client callbacks are fired by hand: a start, then progress 40, must show the bar at 40,
    // and the finish must hide it again.
    shadowOf(web).getWebViewClient().onPageStarted(web, shadowOf(web).getLastLoadedUrl(), null);
    shadowOf(web).getWebChromeClient().onProgressChanged(web, 40);
    assertEquals(View.VISIBLE, progress.getVisibility());
    assertEquals(40, progress.getProgress());
    shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
    assertEquals(View.GONE, progress.getVisibility());

    // A server link is taken over (true) and reloaded by the activity itself, which is how it
    // keeps the Authorization header, as the next two asserts show.
    assertTrue(follow(page, ServerApi.genGameCCUrl("/coupons/act/")));
    assertEquals(ServerApi.genGameCCUrl("/coupons/act/"), shadowOf(web).getLastLoadedUrl());
    assertEquals("Bearer " + account.getAccessToken(), shadowOf(web).getLastAdditionalHttpHeaders().get("Authorization"));
    // A link outside the server is left to the web view, and no header is added.
    assertFalse(follow(page, "https://web.example/news"));
    assertTrue(follow(page, "mailto:help@web.example"));
    assertEquals(Intent.ACTION_SENDTO, shadowOf(page).getNextStartedActivity().getAction());
    // The app's own help link is not loaded here. It opens the server's service page in a new
    // screen, passed as the web extra.
    assertTrue(follow(page, "zenneno.gamecc://help"));
    assertEquals(ServerApi.genGameCCUrl("/apphost/service/"),
        shadowOf(page).getNextStartedActivity().getStringExtra("com.zenneno.gamecc.extra.web"));
    // An intent link that no app on the device takes is dropped.
    shadowOf(page.getApplication()).checkActivities(true);
    assertTrue(follow(page, "intent://pay#Intent;scheme=noapp;end"));
    assertNull(shadowOf(page).getNextStartedActivity());
  }

  @Test
  public void eachPayHookAnswersUnpaid() {
    WebViewActivity page = open(ServerApi.genGameCCUrl("/balance/1/?payment_version=1"));
    follow(page, "zenneno.gamecc://alipay?partner=1&total_fee=1");
    // Each alert is awaited before the next link is followed, so the final list is in link order:
    // Alipay, WeChat, store purchase, recovery, then bare iap.
    alerts(1);
    follow(page, "zenneno.gamecc://wechatpay?appid=wx1&prepayid=p1");
    alerts(2);
    // The store's purchase flow ends unpaid, and the spinner goes; recovery finds no purchase.
    follow(page, "zenneno.gamecc://googleiap?product_id=credits_10&product_type=inapp");
    alerts(3);
    // The store purchase failing must also remove the spinner.
    assertEquals(View.GONE, page.findViewById(R.id.progressBar).getVisibility());
    // The recovery product id looks for an existing purchase instead of buying one; there is none
    // here.
    follow(page, "zenneno.gamecc://googleiap?product_id=recovery&product_type=inapp");
    alerts(4);
    follow(page, "zenneno.gamecc://iap");
    assertEquals(Arrays.asList(text(R.string.pay_alipay_fail) + "网络连接异常", text(R.string.pay_wechat_fail) + "支付失败",
        "fail:pay error with code 3", "fail:not found any purchase record", text(R.string.platform_iap_unavailble)), alerts(5));

    ((AlertDialog) ShadowDialog.getShownDialogs().get(0)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(page.isFinishing());
    assertEquals(Activity.RESULT_CANCELED, shadowOf(page).getResultCode());
  }

  @Test
  public void aPurchaseSetByTheTestIsChargedOnceAndConsumed() throws Exception {
    String phone = phone();
    AccountDataManager own = store();
    register(own, phone);
    Account account = Screens.logIn(phone);
    // The order id and token both embed the account id, so each account gets its own purchase.
    BillingClient.setPurchaseForTest("GPA." + account.getId(), "credits_10", "token-" + account.getId());
    follow(open(ServerApi.genGameCCUrl("/balance/1/")), "zenneno.gamecc://googleiap?product_id=recovery&product_type=inapp");
    assertEquals("pay success", alerts(1).get(0));
    // A fresh page repeats the recovery. The purchase was consumed the first time, so none is
    // found.
    follow(open(ServerApi.genGameCCUrl("/balance/1/")), "zenneno.gamecc://googleiap?product_id=recovery&product_type=inapp");
    assertEquals("fail:not found any purchase record", alerts(2).get(1));
    // A balance of exactly 10 shows the credits_10 purchase was charged once, not once per
    // recovery.
    assertEquals(10.0, await(new ServerApi(own).getBlance(account.getBalanceId())).getBalance(), 0);
  }

  @Test
  public void theRewardedAdAsksForALoginThenFindsNoAd() throws Exception {
    // Nobody is logged in yet, so the hook stops at the login request before asking for any ad.
    follow(open(ServerApi.genGameCCUrl("/balance/1/")), "zenneno.gamecc://rewarded_ad");
    assertEquals("you should login first to view an ads", alerts(1).get(0));

    String phone = phone();
    register(store(), phone);
    Screens.logIn(phone);
    follow(open(ServerApi.genGameCCUrl("/balance/1/")), "zenneno.gamecc://rewarded_ad");
    // The app set the ads up at its start, so it asks for an ad, and none loads.
    assertTrue(alerts(2).get(1).startsWith("Ads failed to load"));
  }

  @Test
  public void theShareMenuCopiesThePageLink() {
    WebViewActivity page = open(ServerApi.genGameCCUrl("/apphost/guide/"));
    shadowOf(page).clickMenuItem(R.id.share);
    shadowOf(Looper.getMainLooper()).idle();
    ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
    // Position 2 of the share chooser is the copy-link choice. The row view is taken from the
    // list's own adapter so the click looks like a real one.
    choices.performItemClick(choices.getAdapter().getView(2, null, choices), 2, 2);
    shadowOf(Looper.getMainLooper()).idle();
    String copied = ((ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
    // The copied text holds something before the link, separated by one space, so only its ending
    // is checked.
    assertTrue(copied, copied.endsWith(" " + ServerApi.genGameCCUrl("/apphost/guide/")));
    assertEquals(Arrays.asList(text(R.string.text_link_copied)), alerts(1));
  }
}
