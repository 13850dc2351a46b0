/*
 * Helpers shared by the Robolectric tests. They start the local ApiServer once per JVM, pump the
 * main looper until a condition holds or an Rx observable finishes, and create fresh users.
 * register() chains them: it starts the server, asks ServerApi for a captcha session, reads the
 * SMS code the server exposes at /sms/ plus the phone, and registers with a fixed password.
 */
package com.zenneno.gamecc;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zenneno.gamecc.model.Account;
import com.zenneno.gamecc.model.ServerApi;
import com.zenneno.gamecc.model.resource.AccountDataManager;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

import org.robolectric.RuntimeEnvironment;

import rx.Observable;
import standin.ApiServer;

/** Test helpers: the stand-in API server on the port of the app's setting, and waiting for results. */
public class StandIns {
  /**
   * Seeded from the clock, modulo 100000, so separate runs tend to start from different numbers.
   */
  private static final AtomicInteger phones = new AtomicInteger((int) (System.nanoTime() % 100000));

  /** The stand-in's address, from the app's setting. */
  public static final String BASE = ServerApi.genGameCCUrl("");

  /** Starts the stand-in on the port of the app's setting unless a test started it already. */
  public static void api() throws IOException {
    // A second call in the same JVM cannot bind the port again; that BindException is ignored.
    try {
      ApiServer.start(java.net.URI.create(BASE).getPort());
    } catch (java.net.BindException running) {
    }
  }

  /** Runs the main looper until the condition holds (10 s at most). */
  public static void idleUntil(java.util.function.BooleanSupplier condition) {
    // The condition is checked before any idle, so a condition that already holds returns without
    // running the looper. The deadline is wall-clock time.
    long end = System.currentTimeMillis() + 10000;
    while (!condition.getAsBoolean()) {
      if (System.currentTimeMillis() > end)
        throw new AssertionError("timed out");
      shadowOf(Looper.getMainLooper()).idle();
      try {
        // The short sleep gives background threads time to post their replies to the main looper
        // between idles.
        Thread.sleep(5);
      } catch (InterruptedException e) {
        throw new AssertionError(e);
      }
    }
  }

  /** The observable's one result; its error is thrown. */
  public static <T> T await(Observable<T> observable) {
    // Slot 0 keeps the last value emitted and slot 1 the error. done is set on either completion
    // or error.
    final Object[] result = new Object[2];
    final boolean[] done = new boolean[1];
    observable.subscribe(v -> result[0] = v, e -> { result[1] = e; done[0] = true; }, () -> done[0] = true);
    idleUntil(() -> done[0]);
    // The error is wrapped in a RuntimeException. An observable that completes without emitting
    // returns null.
    if (result[1] != null)
      throw new RuntimeException((Throwable) result[1]);
    @SuppressWarnings("unchecked") T value = (T) result[0];
    return value;
  }

  /** A new phone number each call. */
  public static String phone() {
    // For example, a seed of 4217 makes the first call return 13800004218. %08d pads the counter
    // to eight digits.
    return "138" + String.format("%08d", phones.incrementAndGet());
  }

  /** Registers a new user through the app's ServerApi and logs it in; the account is active in the manager. */
  public static Account register(AccountDataManager manager, String phone) throws IOException {
    api();
    ServerApi serverApi = new ServerApi(manager);
    String session = await(serverApi.requestCaptchaAsyn(phone)).getCaptcha().getSessionid();
    String code;
    try (java.io.InputStream in = new java.net.URL(BASE + "/sms/" + phone).openStream()) {
      // The whole response body is taken as the code.
      code = new String(in.readAllBytes());
    }
    return await(serverApi.register(phone, "secret1", code, session));
  }

  /**
   * A fresh AccountDataManager whose database is prepared against the test application.
   */
  public static AccountDataManager store() {
    AccountDataManager manager = new AccountDataManager();
    manager.prepareDb(RuntimeEnvironment.getApplication());
    return manager;
  }
}
