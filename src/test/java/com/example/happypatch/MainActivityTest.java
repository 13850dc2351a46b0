/*
 * Robolectric tests that click MainActivity's buttons and read the Intent the activity shadow
 * recorded, checking which screen or link each button opens.
 */
package com.example.happypatch;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.Button;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

  @Test
  public void enterStartsTheActivityMarkedEntry() {
    // setupActivity drives the activity through create, start and resume, so its views exist
    // before the click.
    MainActivity activity = Robolectric.setupActivity(MainActivity.class);
    activity.findViewById(R.id.patch_enter).performClick();
    Intent next = shadowOf(activity).getNextStartedActivity();
    assertEquals("com.zenneno.gamecc.ui.main.SplashActivity", next.getComponent().getClassName());
  }

  @Test
  public void subscribeOpensTheChannel() {
    MainActivity activity = Robolectric.setupActivity(MainActivity.class);
    // The subscribe button is reached without an id, as child 2 of the layout that holds
    // patch_exit; reordering that layout changes which view gets clicked.
    LinearLayout root = (LinearLayout) ((Button) activity.findViewById(R.id.patch_exit)).getParent();
    root.getChildAt(2).performClick();
    Intent next = shadowOf(activity).getNextStartedActivity();
    // Expects an implicit ACTION_VIEW Intent with the channel URI as its data, not an explicit
    // component.
    assertEquals(Intent.ACTION_VIEW, next.getAction());
    assertEquals(Uri.parse("https://youtube.com/channel/UCexampleChannel000000000"), next.getData());
  }
}
