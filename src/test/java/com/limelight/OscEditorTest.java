/*
 * Starts OscEditor with an Intent that carries no extras and checks that its controller view is
 * visible once start-up is done.
 */
package com.limelight;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.zenneno.gamecc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Layouts opened from the settings screen are tested in SettingActivityTest; this is the editor's own start. */
@RunWith(RobolectricTestRunner.class)
public class OscEditorTest {
  @Test
  public void withoutTheProfileExtraTheEditorOpensANewLayout() {
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), OscEditor.class);
    // setup() runs create, start and resume with this Intent, so the editor's getIntent sees no
    // profile extra.
    OscEditor editor = Robolectric.buildActivity(OscEditor.class, intent).setup().get();
    assertEquals(View.VISIBLE, editor.findViewById(R.id.controller).getVisibility());
  }
}
