/*
 * Drives the main screen under Robolectric through its launch chain, privacy consent, leaving, the
 * host lists, the discover banner and a session refresh. Each test starts with Screens.begin and
 * ends with Screens.end. Server data is created through ServerApi with an account from store and
 * register before the screen opens, so whatever the screen loads already includes it. Dialogs are
 * always read through ShadowDialog.getLatestDialog. A test that needs a fresh dialog therefore
 * either resets it or accepts privacy first; otherwise the privacy dialog is the one it finds.
 */
package com.zenneno.gamecc.ui.main;

import static com.zenneno.gamecc.StandIns.await;
import static com.zenneno.gamecc.StandIns.idleUntil;
import static com.zenneno.gamecc.StandIns.phone;
import static com.zenneno.gamecc.StandIns.register;
import static com.zenneno.gamecc.StandIns.store;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.zenneno.gamecc.R;
import com.zenneno.gamecc.model.Account;
import com.zenneno.gamecc.model.ServerApi;
import com.zenneno.gamecc.model.resource.AccountDataManager;
import com.zenneno.gamecc.ui.Screens;
import com.zenneno.gamecc.ui.component.WebViewActivity;
import com.zenneno.gamecc.util.PreferenceUtils;

import io.swagger.client.model.NewAppHost;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

  @Before
  public void begin() throws Exception {
    Screens.begin();
  }

  @After
  public void end() {
    Screens.end();
  }

  /**
   * Collects the text of every visible TextView under view, depth first, and returns the same list
   * it was given. A view that is not VISIBLE is skipped together with its whole subtree, so text
   * on hidden tabs never counts. Buttons and edit fields are TextViews too, so their text is
   * included.
   */
  static List<String> texts(View view, List<String> into) {
    if (view.getVisibility() == View.VISIBLE) {
      if (view instanceof TextView)
        into.add(((TextView) view).getText().toString());
      if (view instanceof ViewGroup)
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
          texts(((ViewGroup) view).getChildAt(i), into);
    }
    return into;
  }

  /**
   * Returns only once content_frame holds a fragment, so callers can look up tabs and lists
   * without racing the first fragment transaction.
   */
  private static MainActivity main() {
    MainActivity main = Screens.start(MainActivity.class, null);
    idleUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.content_frame) != null);
    return main;
  }

  private static AlertDialog dialog() {
    return (AlertDialog) ShadowDialog.getLatestDialog();
  }

  private static String title(AlertDialog dialog) {
    return ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString();
  }

  /**
   * Idling the main looper after the click lets work posted by the button run before the caller
   * asserts, such as dismissing the dialog or finishing the activity.
   */
  private static void press(AlertDialog dialog, int which) {
    dialog.getButton(which).performClick();
    shadowOf(Looper.getMainLooper()).idle();
  }

  /**
   * Stores privacy_accepted as true up front, so main() shows no consent dialog and the latest
   * dialog a test sees is its own.
   */
  private static void acceptPrivacy() {
    PreferenceUtils.save(PreferenceUtils.getCodePreferences(RuntimeEnvironment.getApplication())
        .edit().putBoolean("privacy_accepted", true));
  }

  @Test
  public void enterOnThePatchScreenLeadsThroughTheSplashToTheFourTabs() {
    Activity patch = Screens.start(com.example.happypatch.MainActivity.class, null);
    patch.findViewById(com.example.happypatch.R.id.patch_enter).performClick();
    Intent splash = shadowOf(patch).getNextStartedActivity();
    Activity splashScreen = Screens.start(SplashActivity.class, splash);
    // Advances the main looper clock by five seconds so the splash screen's delayed step runs and
    // starts the next activity.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    Intent next = shadowOf(splashScreen).getNextStartedActivity();
    assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    // The splash must finish itself, so going back never returns to it.
    assertTrue(splashScreen.isFinishing());

    MainActivity main = main();
    // All four tab labels must appear as visible text somewhere in the window.
    assertTrue(texts(main.getWindow().getDecorView(), new ArrayList<>())
        .containsAll(List.of("Home", "Discover", "Guide", "Square")));
  }

  @Test
  public void privacyIsAskedUntilAccepted() {
    MainActivity first = main();
    assertEquals(first.getString(R.string.privacy_title), title(dialog()));
    // Declining leaves the preference unset, so the next launch must ask again.
    press(dialog(), DialogInterface.BUTTON_NEGATIVE);
    Screens.end();

    // Without this reset, getLatestDialog would still return the first, declined dialog.
    ShadowDialog.reset();
    main();
    AlertDialog again = dialog();
    assertEquals(first.getString(R.string.privacy_title), title(again));
    press(again, DialogInterface.BUTTON_POSITIVE);
    assertTrue(PreferenceUtils.getCodePreferences(first).getBoolean("privacy_accepted", false));
    Screens.end();

    ShadowDialog.reset();
    main();
    // Once privacy is accepted, the third launch shows no dialog at all, so the latest dialog
    // stays null after the reset.
    assertNull(dialog());
  }

  @Test
  public void backAsksBeforeLeaving() {
    acceptPrivacy();
    MainActivity main = main();
    // The back press must not finish the screen by itself; only the positive button of the dialog
    // it opens does.
    main.onBackPressed();
    assertFalse(main.isFinishing());
    press(dialog(), DialogInterface.BUTTON_POSITIVE);
    assertTrue(main.isFinishing());
  }

  @Test
  public void myHostsListsAHostCreatedOnTheServer() throws Exception {
    acceptPrivacy();
    String phone = phone();
    AccountDataManager owner = store();
    register(owner, phone);
    NewAppHost host = new NewAppHost();
    host.setTitle("Den PC");
    // The host exists on the server before the log-in and the launch, so the list can only show
    // "Den PC" by loading it from there.
    await(new ServerApi(owner).createApphost(host));

    Screens.logIn(phone);
    MainActivity main = main();
    idleUntil(() -> texts(main.getWindow().getDecorView(), new ArrayList<>()).contains("Den PC"));
  }

  @Test
  public void discoverShowsTheBannerAndHostsAndABannerTapOpensTheWebView() throws Exception {
    acceptPrivacy();
    AccountDataManager owner = store();
    register(owner, phone());
    NewAppHost host = new NewAppHost();
    host.setTitle("Shared den PC");
    host.setSharingEnabled(true);
    Long hostId = await(new ServerApi(owner).createApphost(host)).getApphost().getId();

    MainActivity main = main();
    main.selectTab("discover");
    shadowOf(Looper.getMainLooper()).idle();
    // The discover list is reached through the tab fragment's child manager by its "discover" tag.
    android.widget.ListView list = main.getSupportFragmentManager().findFragmentById(R.id.content_frame)
        .getChildFragmentManager().findFragmentByTag("discover").getView().findViewById(R.id.list);
    idleUntil(() -> {
      // Each try scrolls back to the top and idles, so the banner row and the host rows are laid
      // out again before their texts are read.
      list.setSelection(0);
      shadowOf(Looper.getMainLooper()).idle();
      return texts(list, new ArrayList<>()).containsAll(List.of("Welcome", "Shared den PC"));
    });
    com.youth.banner.Banner banner = list.findViewById(R.id.banner);
    // The banner's picture (640x240) replaces the square loading image.
    ImageView picture = (ImageView) ((ViewGroup) banner.getChildAt(0)).getChildAt(0);
    // The check is on proportions. For 640 x 240, 640 * 3 = 1920 and 240 * 8 = 1920, while a
    // square image of any size fails the check.
    idleUntil(() -> picture.getDrawable() instanceof BitmapDrawable
        && ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() * 3 == ((BitmapDrawable) picture.getDrawable()).getBitmap().getHeight() * 8);
    picture.performClick();
    shadowOf(Looper.getMainLooper()).idle();
    Intent web = shadowOf(main).getNextStartedActivity();
    assertEquals(WebViewActivity.class.getName(), main.getPackageManager().resolveActivity(web, 0).activityInfo.name);
    // The banner tap must resolve to WebViewActivity and carry the guide page's full URL in the
    // web extra.
    assertEquals(ServerApi.genGameCCUrl("/apphost/guide/"), web.getStringExtra("com.zenneno.gamecc.extra.web"));
    // The stand-in is shared by the suite: quick play picks any idle shared host.
    await(new ServerApi(owner).deleteApphost(hostId));
  }

  @Test
  public void aStoredSessionIsRefreshedAndItsCouponsOffered() throws Exception {
    acceptPrivacy();
    AccountDataManager stored = store();
    Account account = register(stored, phone());
    // An expiry one second in the past makes the stored session already expired when the screen
    // opens, which forces a refresh.
    account.setExpiresAt(new java.util.Date(System.currentTimeMillis() - 1000));
    stored.save(account);
    String token = account.getAccessToken();

    MainActivity main = main();
    // The dialog must be showing, not merely created, before its message is read.
    idleUntil(() -> dialog() != null && dialog().isShowing());
    assertTrue(((TextView) dialog().findViewById(android.R.id.message)).getText().toString().contains("1"));
    // The account read back is the same user with a different access token, so the refresh
    // replaced the expired one.
    Account active = store().getUsers().get(0);
    assertEquals(account.getId(), active.getId());
    assertNotEquals(token, active.getAccessToken());
    // Accepting the offer must start the coupon list page in the web extra.
    press(dialog(), DialogInterface.BUTTON_POSITIVE);
    assertEquals(ServerApi.genGameCCUrl("/coupons/list/"),
        shadowOf(main).getNextStartedActivity().getStringExtra("com.zenneno.gamecc.extra.web"));
  }
}
