package com.limelight;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenneno.gamecc.model.MoonlightLib;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OscEditorTest {
  private final Application app = RuntimeEnvironment.getApplication();

  /** The controller element or mode button showing this text. */
  private static View element(Activity editor, String text) {
    ViewGroup frame = editor.findViewById(AppResources.id.controller);
    for (int i = 0; i < frame.getChildCount(); i++) {
      if (text.equals(((TextView) frame.getChildAt(i)).getText().toString())) {
        return frame.getChildAt(i);
      }
    }
    return null;
  }

  /** Move, then resize, then done: back in Active mode the layout is saved and the editor closes. */
  private static void finishEditing(Activity editor) {
    element(editor, "MoveButtons").performClick();
    element(editor, "ResizeButtons").performClick();
    assertTrue(editor.isFinishing());
  }

  /** As the settings screen opens it, from an activity. */
  private OscEditor openAsSettingsDo(String profile) {
    Activity settings = Robolectric.buildActivity(Activity.class).setup().get();
    MoonlightLib.openOscEditor(settings, profile);
    Intent intent = shadowOf(settings).getNextStartedActivity();
    return Robolectric.buildActivity(OscEditor.class, intent).setup().get();
  }

  @Test
  public void newLayoutIsSavedAndListed() {
    // Started without the profile extra, the editor opens a new layout.
    OscEditor editor = Robolectric.buildActivity(OscEditor.class, new Intent(app, OscEditor.class)).setup().get();
    assertEquals(View.VISIBLE, editor.findViewById(AppResources.id.controller).getVisibility());
    finishEditing(editor);
    assertEquals(asList("Layout 1"), MoonlightLib.allProfileNames(app));
  }

  @Test
  public void movedElementKeepsItsPlaceAfterReopening() throws Exception {
    MoonlightLib.importProfile(app, new JSONObject().put("name", "racing"));
    OscEditor editor = openAsSettingsDo("racing");
    View a = element(editor, "A");
    FrameLayout.LayoutParams before = (FrameLayout.LayoutParams) a.getLayoutParams();
    int left = before.leftMargin;
    int top = before.topMargin;
    a.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
    a.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 60, 130, 0));
    a.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 60, 130, 0));
    finishEditing(editor);

    FrameLayout.LayoutParams after =
        (FrameLayout.LayoutParams) element(openAsSettingsDo("racing"), "A").getLayoutParams();
    assertEquals(left - 40, after.leftMargin);
    assertEquals(top + 30, after.topMargin);
    assertEquals(asList("racing"), MoonlightLib.allProfileNames(app));
  }
}
