/*
 * Shared state for UI tests. Every screen built through start() is kept so that end() can close
 * it, and a Recorder on the default EventBus appends each posted event to events. begin() must run
 * before a test's screens start and end() after, because the recorder and the started list are
 * static and outlive a single test. logIn() drives a real LoginActivity with a LoginEvent and
 * returns the account from the AccountUpdateEvent that follows.
 */
package com.zenneno.gamecc.ui;

import static com.zenneno.gamecc.StandIns.idleUntil;

import android.app.Activity;
import android.content.Intent;

import com.zenneno.gamecc.StandIns;
import com.zenneno.gamecc.event.AccountUpdateEvent;
import com.zenneno.gamecc.event.LoginEvent;
import com.zenneno.gamecc.model.Account;
import com.zenneno.gamecc.model.resource.AccountDataManager;
import com.zenneno.gamecc.ui.login.LoginActivity;
import com.zenneno.gamecc.ui.login.LoginPresenter;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Test helpers for the app's screens (run with the app as the application, so its injector joins
 * them): starting screens, what the bus carried, signing in.
 */
public class Screens {
  /**
   * Copy-on-write because events may be added from a posting thread while the test thread streams
   * over the list.
   */
  public static final List<Object> events = new CopyOnWriteArrayList<>();
  private static final List<ActivityController<?>> started = new ArrayList<>();
  private static final Recorder recorder = new Recorder();

  public static class Recorder {
    /**
     * An onEvent(Object) method receives every posted type, since the bus matches handlers by
     * parameter type.
     */
    public void onEvent(Object event) {
      events.add(event);
    }
  }

  /** From @Before: the stand-in server runs and the bus is recorded; a crash fails the test, not the JVM. */
  public static void begin() throws IOException {
    StandIns.api();
    Thread.setDefaultUncaughtExceptionHandler(null);
    events.clear();
    EventBus.getDefault().register(recorder);
  }

  /** From @After: every started screen is closed, so none stays on the bus. */
  public static void end() {
    EventBus.getDefault().unregister(recorder);
    // The list is emptied before closing, so the next test starts with none even if a close
    // throws.
    List<ActivityController<?>> closing = new ArrayList<>(started);
    started.clear();
    for (ActivityController<?> controller : closing) {
      controller.close();
    }
  }

  /**
   * setup() runs create through resume. The controller is kept for restart, close and end.
   */
  public static <T extends Activity> T start(Class<T> type, Intent intent) {
    ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
    started.add(controller);
    return controller.get();
  }

  /** The screen goes to the background and comes back, as when the user returns to it. */
  public static void restart(Activity activity) {
    // Matches by identity, so an activity not built through start() is left alone.
    for (ActivityController<?> controller : started) {
      if (controller.get() == activity) {
        controller.pause().stop().restart().resume();
      }
    }
  }

  /** The screen is closed, as when the user leaves it. */
  public static void close(Activity activity) {
    // Iterates over a copy because matching controllers are removed from started inside the loop.
    for (ActivityController<?> controller : new ArrayList<>(started)) {
      if (controller.get() == activity) {
        started.remove(controller);
        controller.close();
      }
    }
  }

  /** The first recorded event of the type, once there is one. */
  public static <T> T event(Class<T> type) {
    // Waits up to idleUntil's 10 s for a match, then returns the earliest one recorded.
    idleUntil(() -> events.stream().anyMatch(type::isInstance));
    return type.cast(events.stream().filter(type::isInstance).findFirst().get());
  }

  /**
   * Signs the user of StandIns.register in, as the phone form does; the app's account. The app's
   * account store is opened first, as the main screen does at start.
   */
  public static Account logIn(String phone) throws ReflectiveOperationException {
    LoginActivity login = start(LoginActivity.class, null);
    // Reflection reaches the presenter's private account store so its database is ready before the
    // login event arrives.
    Field presenter = LoginActivity.class.getDeclaredField("presenter");
    Field store = LoginPresenter.class.getDeclaredField("accountDataManager");
    presenter.setAccessible(true);
    store.setAccessible(true);
    ((AccountDataManager) store.get(presenter.get(login))).prepareDb(login.getApplicationContext());
    // Clearing before the post makes event() return this login's AccountUpdateEvent; the second
    // clear hides it from later steps.
    events.clear();
    EventBus.getDefault().post(new LoginEvent(phone, "secret1"));
    // The login screen finishing marks the sign-in as handled.
    idleUntil(login::isFinishing);
    Account account = event(AccountUpdateEvent.class).account;
    events.clear();
    return account;
  }
}
