/*
 * Finds the GPU renderer string once per system build and caches it in GlPreferences. testIfNeeded
 * compares the saved fingerprint with Build.FINGERPRINT and launches this activity when they
 * differ or no renderer was stored. The activity only shows a GLSurfaceView, because a GL context
 * is needed for the query. On surface creation the renderer reads GL_RENDERER, saves it with the
 * current fingerprint, logs it and closes the activity. The fingerprint is written only after a
 * successful query, so an interrupted test runs again on the next check.
 */
package com.limelight;

import android.app.Activity;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.limelight.preferences.GlPreferences;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * @Title: GLTest
 * @Package com.limelight
 * @Description: 渲染测试
 */
public class GLTest extends AppCompatActivity {
    /**
     * Call with any Activity; it starts this activity only when the cache is stale, so repeated
     * calls on the same build are cheap.
     */
    public static void testIfNeeded(Activity activity) {
        GlPreferences glPrefs = GlPreferences.readPreferences(activity);

        // For example, after a system update the fingerprint changes and the test reruns even
        // though a renderer string is already stored.
        if (!glPrefs.savedFingerprint.equals(Build.FINGERPRINT) || glPrefs.glRenderer.isEmpty()) {
            // The GPU information must be fetched with a GL context. Show the GLTest activity.
            activity.startActivity(new Intent(activity, GLTest.class));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Create an OpenGL context and query the renderer string.
        GLSurfaceView surfaceView = new GLSurfaceView(this);
        // Read once and captured by the renderer, which writes back into this same object.
        final GlPreferences glPrefs = GlPreferences.readPreferences(this);
        surfaceView.setRenderer(new GLSurfaceView.Renderer() {
            @Override
            public void onSurfaceCreated(GL10 gl, EGLConfig eglConfig) {
                // Runs on the GL thread with the context current, which is what makes glGetString
                // valid here.
                glPrefs.glRenderer = gl.glGetString(GL10.GL_RENDERER);

                // Storing the fingerprint together with the renderer is what lets testIfNeeded
                // skip the test until the build changes.
                glPrefs.savedFingerprint = Build.FINGERPRINT;
                glPrefs.writePreferences();

                LimeLog.info("Fetched GL Renderer: " + glPrefs.glRenderer);

                // Finish the activity on the main thread
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                });
            }

            // No drawing or resizing is needed; the surface exists only for the query above.
            @Override
            public void onSurfaceChanged(GL10 gl, int width, int height) {

            }

            @Override
            public void onDrawFrame(GL10 gl) {

            }
        });
        setContentView(surfaceView);
    }
}
