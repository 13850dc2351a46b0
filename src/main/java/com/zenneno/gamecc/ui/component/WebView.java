/*
 * Subclasses the platform web view so layouts can name it, and offers a static probe that reports
 * whether a web view can be built on this device right now.
 */
package com.zenneno.gamecc.ui.component;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

/**
 * The app's web view in its web layouts.
 */
public class WebView extends android.webkit.WebView {
    public WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Whether this device can show web pages: making a web view fails while the system's web view
     * package is missing or being updated. The failure is logged.
     */
    public static boolean checkWebView(Activity activity) {
        try {
            // Only construction is tested; the view is destroyed at once.
            new android.webkit.WebView(activity).destroy();
            return true;
        } catch (RuntimeException e) {
            Log.w("WebView", "No usable web view", e);
            return false;
        }
    }
}
