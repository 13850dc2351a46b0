/*
 * Robolectric tests that hand app-scheme links to MainActivity as ACTION_VIEW intents, the way a
 * browser does, and check which screen it starts next and with what extras. follow starts the main
 * screen with a link, lets a second of looper time pass, and returns whatever activity the
 * application started, or null. alert finds a shown alert by its exact message or fails the test.
 * A second test checks that an invitation link in the clipboard is offered once the screen gets
 * focus.
 */
package com.zenneno.gamecc.ui.main;

import static com.zenneno.gamecc.StandIns.await;
import static com.zenneno.gamecc.StandIns.idleUntil;
import static com.zenneno.gamecc.StandIns.phone;
import static com.zenneno.gamecc.StandIns.register;
import static com.zenneno.gamecc.StandIns.store;
import static com.zenneno.gamecc.ui.Screens.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.zenneno.gamecc.App;
import com.zenneno.gamecc.R;
import com.zenneno.gamecc.model.ServerApi;
import com.zenneno.gamecc.model.resource.AccountDataManager;
import com.zenneno.gamecc.ui.Screens;
import com.zenneno.gamecc.util.PreferenceUtils;

import io.swagger.client.model.NewAppHost;

import java.time.Duration;
import java.util.ArrayList;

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
public class DeepLinkTest {

  @Before
  public void setUp() throws Exception {
    Screens.begin();
  }

  @After
  public void tearDown() {
    Screens.end();
  }

  /** The main screen opened by a link, as a browser hands it on; what it opened next. */
  private static Intent follow(String link) {
    start(MainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    // Read from the application's shadow, so a start made by any screen is seen. The value is null
    // when nothing was started.
    return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
  }

  /** The alert shown with this message. */
  private static AlertDialog alert(String message) {
    for (Dialog dialog : ShadowDialog.getShownDialogs()) {
      TextView text = dialog.findViewById(android.R.id.message);
      // contentEquals compares against the view's CharSequence without converting it first.
      if (text != null && message.contentEquals(text.getText()))
        return (AlertDialog) dialog;
    }
    throw new AssertionError("no alert: " + message);
  }

  @Test
  public void eachLinkOpensItsScreen() throws Exception {
    AccountDataManager owner = store();
    register(owner, phone());
    // A host titled Quartz PC is created first, so the search link below has something to find.
    NewAppHost quartz = new NewAppHost();
    quartz.setTitle("Quartz PC");
    await(new ServerApi(owner).createApphost(quartz));
    MainActivity main = start(MainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("zenneno.gamecc://login")));
    assertEquals(".ui.login.LoginActivity", shadowOf(main).getNextStartedActivity().getComponent().getShortClassName());
    // Back from the login screen, the main screen does not open it again.
    Screens.restart(main);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    assertNull(shadowOf(main).getNextStartedActivity());
    assertEquals(ServerApi.genGameCCUrl("/apphost/service/"),
        follow("zenneno.gamecc://help").getStringExtra("com.zenneno.gamecc.extra.web"));
    // The text after the question mark becomes the search term and the screen's title.
    SearchResultActivity search = start(SearchResultActivity.class, follow("zenneno.gamecc://search?quartz"));
    assertEquals("Search: quartz", search.getTitle().toString());
    // The search runs in the background, so this polls until the title of the host created above
    // appears in the screen.
    idleUntil(() -> MainActivityTest.texts(search.getWindow().getDecorView(), new ArrayList<>()).contains("Quartz PC"));
    Intent invited = follow("zenneno.gamecc://invited?host_id=5&token=t1");
    assertEquals(5L, invited.getLongExtra("com.zenneno.gamecc.extra.apphost.id", 0));
    assertEquals("t1", invited.getStringExtra("com.zenneno.gamecc.extra.apphost.token"));
    // An invitation without a host_id starts nothing.
    assertNull(follow("zenneno.gamecc://invited?token=t1"));
    // The ak value reaches the started intent's data percent-encoded, as a k parameter at the end
    // of it.
    assertTrue(follow("zenneno.gamecc://qq?ak=k9").getDataString().endsWith("%26k%3Dk9"));
    // No WeChat in this build: the mini program link asks for it.
    follow("zenneno.gamecc://miniproc?username=gh_1");
    // Finding this alert is the assert, since alert throws when no alert has the message.
    alert("无法打开微信小程序，请安装最新版微信");
  }

  @Test
  public void anInvitationInTheClipboardIsOfferedWhenTheScreenGetsFocus() {
    // Once the privacy terms are accepted, the main screen sets the services up, the clipboard
    // check among them.
    PreferenceUtils.save(PreferenceUtils.getCodePreferences(RuntimeEnvironment.getApplication()).edit()
        .putBoolean("privacy_accepted", true));
    MainActivity main = start(MainActivity.class, null);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
    // Only a link with a numeric host_id is taken: x7 is passed over, and 7 is offered.
    clipboard.setPrimaryClip(ClipData.newPlainText("", "Not this https://links.example/i?host_id=x7 but https://links.example/i?host_id=7"));

    // Gaining focus triggers the clipboard check, and 200 milliseconds of looper time let it run.
    main.onWindowFocusChanged(true);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    AlertDialog offer = alert(main.getString(R.string.message_invitation_in_clipboard));
    // The clipboard is emptied once the invitation is read, so the same offer is not made on the
    // next focus.
    assertEquals("", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(7L, shadowOf(main).getNextStartedActivity().getLongExtra("com.zenneno.gamecc.extra.apphost.id", 0));
  }
}
