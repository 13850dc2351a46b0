/*
 * Checks that a notification click, handled by NotifyClickActivity, starts MainActivity in a new
 * task above the home screen.
 */
package com.zenneno.gamecc.ui.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotifyClickActivityTest {
  @Test
  public void aNotificationClickOpensTheMainScreen() {
    NotifyClickActivity click = Robolectric.buildActivity(NotifyClickActivity.class).setup().get();
    Intent main = shadowOf(click).getNextStartedActivity();
    assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
    // Comparing the whole flag set means any extra flag on the intent also fails the test.
    assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_TASK_ON_HOME, main.getFlags());
  }
}
