/*
 * Robolectric tests that drive LoginActivity as the app opens it, from the sign-in chooser to the
 * phone, register and reset forms. They check the login and register events the screen posts, its
 * toasts, whether it finishes, and the name the main screen's drawer shows. Helpers type into
 * fields and click with the main looper drained, so asserts see the handlers each click posted.
 * fillRegisterForm requests a code, waits through the start of the countdown, and reads the texted
 * code back before submitting. Tests that start the countdown outwait it after closing the
 * screens.
 */
package com.zenneno.gamecc.ui.login;

import static com.zenneno.gamecc.StandIns.await;
import static com.zenneno.gamecc.StandIns.idleUntil;
import static com.zenneno.gamecc.StandIns.phone;
import static com.zenneno.gamecc.StandIns.register;
import static com.zenneno.gamecc.ui.Screens.event;
import static com.zenneno.gamecc.ui.Screens.events;
import static com.zenneno.gamecc.ui.Screens.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.zenneno.gamecc.App;
import com.zenneno.gamecc.R;
import com.zenneno.gamecc.StandIns;
import com.zenneno.gamecc.event.AccountUpdateEvent;
import com.zenneno.gamecc.event.LoginEvent;
import com.zenneno.gamecc.event.RegisterEvent;
import com.zenneno.gamecc.model.ServerApi;
import com.zenneno.gamecc.model.resource.AccountDataManager;
import com.zenneno.gamecc.ui.Screens;
import com.zenneno.gamecc.ui.main.MainActivity;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class LoginActivityTest {
  /**
   * Set only by phoneFormFromThePrompt, so accountRow can only be used after it.
   */
  private MainActivity main;

  @Before
  public void setUp() throws Exception {
    Screens.begin();
  }

  @After
  public void tearDown() {
    Screens.end();
  }

  private static void type(Activity activity, int field, String text) {
    ((TextView) activity.findViewById(field)).setText(text);
  }

  private static void click(Activity activity, int button) {
    activity.findViewById(button).performClick();
    // Draining the looper runs whatever the click posted before the caller asserts.
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** The login screen as the app opens it, showing the phone form. */
  private static LoginActivity phoneForm() {
    LoginActivity login = start(LoginActivity.class, null);
    click(login, R.id.rightButton);
    return login;
  }

  /** The main screen's drawer row of the account. */
  private String accountRow() {
    ListView drawer = (ListView) main.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer).getView();
    // The drawer's adapter is not there as soon as the screen starts, so this waits for it before
    // reading row 0.
    idleUntil(() -> drawer.getAdapter() != null);
    return ((TextView) drawer.getAdapter().getView(0, null, drawer).findViewById(R.id.tv_name)).getText().toString();
  }

  /** Logged out, Messages in the drawer asks to log in; Login opens the login screen's phone form. */
  private LoginActivity phoneFormFromThePrompt() {
    main = start(MainActivity.class, null);
    accountRow();
    ((ListView) main.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer).getView()).performItemClick(null, 1, 1);
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    LoginActivity login = start(LoginActivity.class, shadowOf(main).getNextStartedActivity());
    click(login, R.id.rightButton);
    return login;
  }

  /** Asks for a code (the button counts down), types the one the stand-in texted and the password, submits. */
  private static void fillRegisterForm(LoginActivity activity, String phone, String password) throws Exception {
    type(activity, R.id.registerEmailEdit, phone);
    TextView captchaButton = activity.findViewById(R.id.captchaButton);
    captchaButton.performClick();
    idleUntil(() -> {
      // Each pass idles one second, until the button shows the Resend countdown text, and by then
      // it must be disabled.
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
      return captchaButton.getText().toString().startsWith("Resend in");
    });
    assertFalse(captchaButton.isEnabled());
    // The code texted to this phone is read back from the /sms/ path under StandIns.BASE and typed
    // in as the server sent it.
    try (InputStream in = new URL(StandIns.BASE + "/sms/" + phone).openStream()) {
      type(activity, R.id.registerConfirmEdit, new String(in.readAllBytes()));
    }
    type(activity, R.id.registerPasswordEdit, password);
    click(activity, R.id.submitButton);
  }

  @Test
  public void logInFromThePromptThenTheDrawerShowsTheUser() throws Exception {
    String phone = phone();
    String name = register(new AccountDataManager(), phone).getDisplayName();
    LoginActivity login = phoneFormFromThePrompt();
    type(login, R.id.accountField, phone);
    type(login, R.id.passwordField, "secret1");
    click(login, R.id.loginButton);

    // Login succeeds when the screen finishes by itself. The drawer must then show the registered
    // display name instead of Log in.
    idleUntil(login::isFinishing);
    assertEquals(name, accountRow());
  }

  @Test
  public void aWrongPasswordShowsTheFailureAndStaysLoggedOut() throws Exception {
    String phone = phone();
    register(new AccountDataManager(), phone);
    LoginActivity login = phoneFormFromThePrompt();
    type(login, R.id.accountField, phone);
    type(login, R.id.passwordField, "wrong1");
    click(login, R.id.loginButton);

    // The failure event names the phone that was typed. The screen stays open, and the drawer
    // still offers Log in.
    assertEquals(phone, ((LoginEvent) event(LoginEvent.Failure.class).data).username);
    assertTrue(ShadowToast.showedToast(login.getString(R.string.failure)));
    assertFalse(login.isFinishing());
    assertEquals(login.getString(R.string.login), accountRow());
  }

  /** The finished screen is closed, as the system does, and the code's countdown time passes. */
  private static void closeAndOutwaitTheCountdown() {
    // Closing the screens first and then idling 61 seconds lets the code countdown run out, so
    // none of its callbacks are left on the looper for the next test.
    Screens.end();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
  }

  @Test
  public void registerWithTheTextedCodeSignsIn() throws Exception {
    String phone = phone();
    LoginActivity login = phoneForm();
    click(login, R.id.registerButton);
    fillRegisterForm(login, phone, "secret1");

    // Registering posts both a success event naming the phone and an account update for the new
    // account.
    assertEquals(phone, ((RegisterEvent) event(RegisterEvent.Success.class).data).account);
    assertEquals(phone, event(AccountUpdateEvent.class).account.getPhone());
    idleUntil(login::isFinishing);
    closeAndOutwaitTheCountdown();
  }

  @Test
  public void resetPasswordSetsTheNewOne() throws Exception {
    String phone = phone();
    register(new AccountDataManager(), phone);
    LoginActivity login = phoneForm();
    click(login, R.id.resetPasswordButton);
    assertEquals(login.getString(R.string.reset_password), login.getTitle().toString());
    fillRegisterForm(login, phone, "secret2");

    event(RegisterEvent.Success.class);
    idleUntil(login::isFinishing);
    closeAndOutwaitTheCountdown();
    // Logging in with the new password in a fresh store proves the reset changed it on the server.
    assertEquals(phone, await(new ServerApi(new AccountDataManager()).login(phone, "secret2")).getPhone());
  }

  @Test
  public void anEmptyPhoneNumberOrPasswordShowsTheCodesOwnMessage() {
    LoginActivity login = phoneForm();
    click(login, R.id.registerButton);
    // Asking for a code with no phone shows the required-number toast; submitting with a phone but
    // no password shows the password one.
    click(login, R.id.captchaButton);
    assertEquals(login.getString(R.string.mobileNumberIsRequired), ShadowToast.getTextOfLatestToast());

    type(login, R.id.registerEmailEdit, phone());
    click(login, R.id.submitButton);
    assertEquals(login.getString(R.string.passwordIsRequired), ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void theFacebookButtonEndsInTheStandInsFailure() {
    LoginActivity login = start(LoginActivity.class, null);
    // On the chooser, loginButton is the Facebook sign-in. Its failure posts no login event and
    // leaves the screen open until leftButton closes it.
    click(login, R.id.loginButton);

    assertTrue(ShadowToast.getTextOfLatestToast().startsWith("fail to login with facebook"));
    assertTrue(events.stream().noneMatch(e -> e instanceof LoginEvent));
    assertFalse(login.isFinishing());
    click(login, R.id.leftButton);
    assertTrue(login.isFinishing());
  }

  @Test
  public void inChinaTheSignInChooserClosesWithItsCloseButton() {
    Locale before = Locale.getDefault();
    // The default locale is changed for this test only and put back in finally, so later tests run
    // in the usual locale.
    Locale.setDefault(Locale.CHINA);
    try {
      LoginActivity login = start(LoginActivity.class, null);
      click(login, R.id.fifthButton);
      assertTrue(login.isFinishing());
    } finally {
      Locale.setDefault(before);
    }
  }
}
