/*
 * Static helpers that read the default display's width, convert dp to pixels with the given
 * resources' display metrics, and hide the on-screen keyboard. The View and Context overloads only
 * unwrap to a Context or Resources and delegate.
 */
package com.zenneno.gamecc.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

public class SystemUtils {

    public static Display getDisplay(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay();
    }

    public static int getDisplayWidth(View v) {
        return getDisplayWidth(v.getContext());
    }

    public static int getDisplayWidth(Context context) {
        Display display = getDisplay(context);

        return display.getWidth();
    }

    public static float getPixels(View v, int dp) {
        return getPixels(v.getResources(), dp);
    }

    public static int getIntPixels(View v, int dp) {
        return getIntPixels(v.getResources(), dp);
    }

    public static int getIntPixels(Context context, int dp) {
        return getIntPixels(context.getResources(), dp);
    }

    public static Display getDisplay(View v) {
        return getDisplay(v.getContext());
    }

    public static float getPixels(Resources resources, int dp) {
        // Scales dp by the current display density; at density 2.0, 16 dp becomes 32.0 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
    }

    public static int getIntPixels(Resources resources, int dp) {
        float pixels = SystemUtils.getPixels(resources, dp);
        // Rounds half up: 3 dp at density 1.5 is 4.5 px, and floor(4.5 + 0.5) gives 5.
        pixels = (float) Math.floor(pixels + 0.5F);

        return (int) pixels;
    }

    public static void hideSoftInput(Context context, View v) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Flag 0 hides the keyboard even if it was shown explicitly; the token ties the
            // request to the view's window.
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    public static void hideSoftInput(Activity host) {
        InputMethodManager imm = (InputMethodManager) host.getSystemService(Context.INPUT_METHOD_SERVICE);
        View currentFocus = host.getCurrentFocus();
        // With nothing focused there is no window token to pass, so the call does nothing.
        if (imm==null || currentFocus==null) {
            return;
        }
        imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
    }

    public static String getVersion() {
        // Fixed text built from constants, not read from the installed package.
        return "1.6.37(" + String.valueOf(143) + ")";
    }

}
