package com.zenneno.gamecc.ui.login;

import static com.zenneno.gamecc.StandIns.await;
import static com.zenneno.gamecc.StandIns.idleUntil;
import static com.zenneno.gamecc.StandIns.phone;
import static com.zenneno.gamecc.StandIns.register;
import static com.zenneno.gamecc.StandIns.store;
import static com.zenneno.gamecc.ui.Screens.event;
import static com.zenneno.gamecc.ui.Screens.events;
import static com.zenneno.gamecc.ui.Screens.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.zenneno.gamecc.App;
import com.zenneno.gamecc.R;
import com.zenneno.gamecc.event.AccountUpdateEvent;
import com.zenneno.gamecc.event.LoginEvent;
import com.zenneno.gamecc.event.RegisterEvent;
import com.zenneno.gamecc.model.ServerApi;
import com.zenneno.gamecc.model.resource.AccountDataManager;
import com.zenneno.gamecc.ui.Screens;

import de.greenrobot.event.EventBus;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class LoginActivityTest {

  @Before
  public void setUp() throws Exception {
    Screens.begin();
  }

  @After
  public void tearDown() {
    Screens.end();
  }

  private static void type(LoginActivity activity, int field, String text) {
    ((TextView) activity.findViewById(field)).setText(text);
  }

  /** Asks for a code in the register form and types the one the stand-in texted, with the password. */
  private static void fillRegisterForm(LoginActivity activity, String phone, String password) throws Exception {
    type(activity, R.id.registerEmailEdit, phone);
    TextView captchaButton = activity.findViewById(R.id.captchaButton);
    captchaButton.performClick();
    idleUntil(() -> {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
      return captchaButton.getText().toString().startsWith("Resend");
    });
    try (InputStream in = new URL("http://127.0.0.1:18080/sms/" + phone).openStream()) {
      type(activity, R.id.registerConfirmEdit, new String(in.readAllBytes()));
    }
    type(activity, R.id.registerPasswordEdit, password);
    activity.findViewById(R.id.submitButton).performClick();
  }

  @Test
  public void thePhoneFormSignsInStoresTheAccountAndCloses() throws Exception {
    String phone = phone();
    register(store(), phone);
    events.clear();
    LoginActivity activity = start(LoginActivity.class, null);
    activity.showEmailFragment(false);
    shadowOf(Looper.getMainLooper()).idle();

    type(activity, R.id.accountField, phone);
    type(activity, R.id.passwordField, "wrong1");
    activity.findViewById(R.id.loginButton).performClick();
    assertEquals(phone, ((LoginEvent) event(LoginEvent.Failure.class).data).username);
    assertFalse(activity.isFinishing());

    type(activity, R.id.passwordField, "secret1");
    activity.findViewById(R.id.loginButton).performClick();
    event(LoginEvent.Success.class);
    assertEquals(phone, event(AccountUpdateEvent.class).account.getPhone());
    assertNotNull(event(AccountUpdateEvent.class).account.getAccessToken());
    idleUntil(activity::isFinishing);
  }

  @Test
  public void theRegisterFormSignsUpWithTheCaptchaSessionAndSignsIn() throws Exception {
    String phone = phone();
    LoginActivity activity = start(LoginActivity.class, null);
    activity.openRegisterEmailPage(false);
    shadowOf(Looper.getMainLooper()).idle();

    fillRegisterForm(activity, phone, "secret1");
    assertEquals(phone, ((RegisterEvent) event(RegisterEvent.Success.class).data).account);
    assertEquals(phone, event(AccountUpdateEvent.class).account.getPhone());
    idleUntil(activity::isFinishing);
  }

  @Test
  public void theResetFormOfTheProfileSetsANewPassword() throws Exception {
    String phone = phone();
    register(store(), phone);
    LoginActivity activity = start(LoginActivity.class,
        LoginActivity.createResetPasswordIntent(RuntimeEnvironment.getApplication(), phone));
    assertEquals("Reset password", activity.getTitle().toString());
    assertEquals(phone, ((TextView) activity.findViewById(R.id.registerEmailEdit)).getText().toString());

    fillRegisterForm(activity, phone, "secret2");
    event(RegisterEvent.Success.class);
    idleUntil(activity::isFinishing);
    assertEquals(phone, await(new ServerApi(new AccountDataManager()).login(phone, "secret2")).getPhone());
  }

  @Test
  public void signInServicesWithoutAClientOrAnAcceptedTokenFail() {
    Locale locale = Locale.getDefault();
    Locale.setDefault(Locale.CHINA);
    try {
      LoginActivity activity = start(LoginActivity.class, null);
      activity.findViewById(R.id.leftButton).performClick();
      assertEquals(1, ((LoginEvent) event(LoginEvent.Failure.class).data).code);

      events.clear();
      LoginEvent facebook = new LoginEvent(4);
      facebook.token = "facebook-app unverified";
      EventBus.getDefault().post(facebook);
      assertEquals(facebook, event(LoginEvent.Failure.class).data);
      assertFalse(activity.isFinishing());
    } finally {
      Locale.setDefault(locale);
    }
  }
}
