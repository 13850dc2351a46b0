/*
 * Drives the app from its launcher entry under Robolectric. It starts the local API server through
 * StandIns, resolves the app's launcher activity with the package manager, builds it and prints
 * its visible text. It then clicks the view whose text is Enter and builds each activity the app
 * starts, one after another. After letting the main looper run, it prints the last screen and
 * renders it. Each show() call overwrites target/screen.png, so only the final screenshot remains.
 */
package com.zenneno.gamecc;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start: starts the stand-in servers, opens the launcher activity as a phone's launcher would, prints what the
 * screen shows and saves a screenshot to target/screen.png. Run with -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

  @Test
  public void start() throws Exception {
    StandIns.api();
    // Limiting the query to the app's own package means get(0) picks this app's launcher activity;
    // if nothing resolves, get(0) throws IndexOutOfBoundsException.
    Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        .setPackage(RuntimeEnvironment.getApplication().getPackageName());
    ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
        .queryIntentActivities(launcher, 0).get(0);
    // Writing the resolved class into the intent's component lets open() load the activity class
    // by name.
    launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name);
    Activity activity = open(launcher);
    show(activity);
    // The user presses Enter; each screen the app opens is followed until none opens another.
    click(activity.getWindow().getDecorView(), "Enter");
    // getNextStartedActivity removes one recorded intent on each call, so the loop ends once a
    // newly built screen starts nothing. Each screen gets five seconds of main-looper time for its
    // delayed work.
    for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
      activity = open(next);
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }
    StandIns.idleUntil(() -> true);
    show(activity);
  }

  /**
   * The intent must name an explicit component, or getComponent() is null. setup() takes the
   * activity through create, start and resume.
   */
  private static Activity open(Intent intent) throws Exception {
    @SuppressWarnings("unchecked")
    Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    return Robolectric.buildActivity(type, intent).setup().get();
  }

  /**
   * Searches depth-first for the first TextView whose text matches exactly. A match whose
   * performClick returns false (no click listener) returns false, so the parent goes on searching
   * later siblings.
   */
  private static boolean click(View view, String text) {
    if (view instanceof TextView && text.contentEquals(((TextView) view).getText()))
      return view.performClick();
    if (view instanceof ViewGroup)
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
        if (click(((ViewGroup) view).getChildAt(i), text))
          return true;
    return false;
  }

  /**
   * The text of the latest dialog is printed only while it is showing. The screenshot draws just
   * the activity's decor view, never the dialog.
   */
  static void show(Activity activity) throws Exception {
    System.out.println("Screen: " + activity.getClass().getName());
    View root = activity.getWindow().getDecorView();
    print(root);
    android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
    if (dialog != null && dialog.isShowing()) {
      System.out.println("Dialog:");
      print(dialog.getWindow().getDecorView());
    }
    // Exact 480 by 800 measure specs give the screenshot a fixed size whatever display is
    // emulated.
    root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
    root.layout(0, 0, 480, 800);
    Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(bitmap));
    File file = new File("target/screen.png");
    try (FileOutputStream out = new FileOutputStream(file)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("Screenshot: " + file.getAbsolutePath());
  }

  /**
   * A view that is not VISIBLE is skipped along with its whole subtree, and TextViews with empty
   * text are not printed.
   */
  private static void print(View view) {
    if (view.getVisibility() != View.VISIBLE)
      return;
    if (view instanceof TextView && ((TextView) view).getText().length() > 0)
      System.out.println("  " + ((TextView) view).getText());
    if (view instanceof ViewGroup)
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
        print(((ViewGroup) view).getChildAt(i));
  }
}
