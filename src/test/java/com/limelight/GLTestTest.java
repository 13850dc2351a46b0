/*
 * Checks the one-time GL renderer probe. testIfNeeded starts a GLTest activity, whose renderer
 * stores the GL renderer string in GlPreferences and then finishes. Once that string is stored, a
 * second testIfNeeded starts nothing.
 */
package com.limelight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.view.ViewGroup;

import com.limelight.preferences.GlPreferences;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class GLTestTest {

  @Test
  public void rendererIsProbedOnceAndKept() {
    Activity host = Robolectric.setupActivity(Activity.class);
    GLTest.testIfNeeded(host);
    Intent probeIntent = shadowOf(host).getNextStartedActivity();
    assertEquals(GLTest.class.getName(), probeIntent.getComponent().getClassName());

    GLTest probe = Robolectric.buildActivity(GLTest.class, probeIntent).setup().get();
    GLSurfaceView view =
        (GLSurfaceView) ((ViewGroup) probe.findViewById(android.R.id.content)).getChildAt(0);
    // The renderer is read from GLSurfaceView's private mRenderer field, so the test can call
    // onSurfaceCreated itself without a real GL thread.
    GLSurfaceView.Renderer renderer = ReflectionHelpers.getField(view, "mRenderer");
    // A dynamic proxy implements GL10 and returns Test GPU from every method, so the renderer's
    // string query yields that text.
    GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class},
        (proxy, method, args) -> "Test GPU");
    renderer.onSurfaceCreated(gl, null);
    // Idling the main looper runs any work the renderer posted to the main thread before the
    // asserts.
    shadowOf(Looper.getMainLooper()).idle();

    assertTrue(probe.isFinishing());
    assertEquals("Test GPU", GlPreferences.readPreferences(host).glRenderer);
    // With the renderer already stored, this call must start no activity.
    GLTest.testIfNeeded(host);
    assertNull(shadowOf(host).getNextStartedActivity());
  }
}
