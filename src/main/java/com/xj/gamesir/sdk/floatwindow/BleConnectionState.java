/*
 * Holds the pad-link flags as statics that other SDK classes write, and drives three overlay
 * windows kept as static view references. Each show method adds its view only while its reference
 * is null, and each remove clears the reference after removing the view, so every window exists at
 * most once. refresh and refreshState push the flags into the icon and into panel labels found by
 * id; label updates do nothing while the panel is closed. All of it touches views, so calls belong
 * on the main thread.
 */
package com.xj.gamesir.sdk.floatwindow;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

/**
 * The pad's connection state as the float window shows it, and the float window itself: the small
 * icon (FloatWindowSmallView), the connection-mode panel (FloatWindowBigView) and the key-map
 * editor (CustomKeyMapView), each an overlay window of its own.
 */
public class BleConnectionState {
    public static String deviceName = "";
    /** A pad is connected: by GCM (BLE), or one that the input devices show. */
    public static boolean connected = false;
    public static boolean hidConnected = false;
    public static boolean sppConnected = false;
    public static boolean bleConnected = false;
    /** GamepadUtils.updateGamepadInfo saw a gamepad among the input devices. */
    public static boolean gamepadFound = false;
    /** A gamepad was seen once, so its vanishing means a disconnect. */
    public static boolean wasDetected = false;
    /** Without BLE, recommend HID (true) rather than SPP. */
    public static boolean legacyMode = false;
    /** For toasts; InputInterceptor sets it. */
    public static Context appContext;

    private static FloatWindowSmallView smallView;
    private static FloatWindowBigView bigView;
    private static CustomKeyMapView keyMapView;

    /**
     * Any of the four flags counts. refreshState also sets connected, besides the other classes
     * that write these flags.
     */
    public static boolean isConnected() {
        return connected || hidConnected || sppConnected || bleConnected;
    }

    public static boolean isHidConnected() {
        return hidConnected;
    }

    public static WindowManager getWindowManager(Context context) {
        return (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * The type is TYPE_APPLICATION_OVERLAY from API 26, where apps may no longer use TYPE_PHONE;
     * adding either needs the overlay permission. FLAG_NOT_FOCUSABLE lets key input go to the app
     * beneath.
     */
    private static WindowManager.LayoutParams windowParams(int width, int height, int gravity) {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.type = Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        params.format = PixelFormat.RGBA_8888;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.gravity = gravity;
        params.width = width;
        params.height = height;
        return params;
    }

    /**
     * A null view is skipped, so a second remove of the same window does nothing.
     */
    private static void removeWindow(Context context, View view) {
        if (view != null) {
            getWindowManager(context).removeView(view);
        }
    }

    /**
     * Shows the icon, unless the panel or the editor is open.
     */
    public static void initFloatView(Context context) {
        // While the panel or the editor is open, the icon stays hidden; showFloatView alone would
        // add it regardless.
        if (bigView == null && keyMapView == null) {
            showFloatView(context);
        }
    }

    /**
     * Shows the icon at the right edge, half way down.
     */
    public static void showFloatView(Context context) {
        if (smallView != null) {
            return;
        }
        smallView = new FloatWindowSmallView(context.getApplicationContext());
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        WindowManager.LayoutParams params = windowParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.TOP);
        // Gravity is LEFT|TOP, so x and y count from the top left. Example: a 1080 x 2340 screen
        // with an iconWidth of 120 puts the icon at x 960, y 1170.
        params.x = metrics.widthPixels - FloatWindowSmallView.iconWidth;
        params.y = metrics.heightPixels / 2;
        // The same params object goes to the view and to addView.
        smallView.setParams(params);
        getWindowManager(context).addView(smallView, params);
    }

    public static void hideFloatView(Context context) {
        removeWindow(context, smallView);
        // Cleared even when nothing was shown, so the next showFloatView adds a fresh icon.
        smallView = null;
    }

    /**
     * Opens the connection-mode panel in the middle of the screen.
     */
    public static void resumeFloatView(Context context) {
        if (bigView != null) {
            return;
        }
        bigView = new FloatWindowBigView(context.getApplicationContext());
        getWindowManager(context).addView(bigView,
                windowParams(FloatWindowBigView.viewWidth, FloatWindowBigView.viewHeight, Gravity.CENTER));
    }

    /**
     * Closes the panel.
     */
    public static void pauseFloatView(Context context) {
        removeWindow(context, bigView);
        bigView = null;
    }

    /**
     * Closes every window of the float window.
     */
    public static void removeFloatView(Context context) {
        // Panel, editor, then icon: each is removed if present and its reference nulled, so every
        // show method starts from scratch afterwards.
        pauseFloatView(context);
        removeWindow(context, keyMapView);
        keyMapView = null;
        hideFloatView(context);
    }

    public static void hideFloatWindow(Context context) {
        removeFloatView(context);
    }

    /**
     * Back from the panel to the icon.
     */
    public static void resetState(Context context) {
        pauseFloatView(context);
        // If the icon is already up, showFloatView returns early and the icon stays where it was.
        showFloatView(context);
    }

    /**
     * Opens the key-map editor over the whole screen in place of the icon and panel.
     */
    public static void openKeyMapWindow(Context context) {
        // Panel and icon go first, so only the full-screen editor remains; a second call keeps the
        // editor that is already open.
        pauseFloatView(context);
        hideFloatView(context);
        if (keyMapView == null) {
            keyMapView = new CustomKeyMapView(context.getApplicationContext());
            getWindowManager(context).addView(keyMapView, windowParams(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        }
    }

    public static void closeKeyMapWindow(Context context) {
        removeWindow(context, keyMapView);
        keyMapView = null;
        // The icon comes back afterwards; the panel does not reopen.
        showFloatView(context);
    }

    /**
     * A gamepad that GamepadUtils found counts as connected; then the views are refreshed.
     */
    public static void refreshState() {
        // Only ever sets connected and wasDetected to true. If gamepadFound later turns false,
        // connected stays as it was.
        if (gamepadFound) {
            connected = true;
            wasDetected = true;
        }
        refresh();
    }

    public static void refreshState(Context context) {
        // The context is not used.
        refreshState();
    }

    /**
     * Redraws the icon and the panel's HID and SPP labels from the flags.
     */
    public static void refresh() {
        if (smallView != null) {
            smallView.setIconBitmap();
        }
        // Each cell shows the first label while its flag is set and the second otherwise.
        setPanelText(10001, hidConnected ? "断开" : "连接");
        setPanelText(10002, sppConnected ? "断开" : "连接");
    }

    /**
     * The label of the panel's GCM cell.
     */
    public static void setButtonText(String text) {
        setPanelText(10004, text);
    }

    /**
     * The panel's status line.
     */
    public static void showStatus(String text) {
        setPanelText(10003, text);
    }

    private static void setPanelText(int id, String text) {
        if (bigView != null) {
            // The cell is looked up by id on each call; an id the panel lacks is skipped without
            // error.
            TextView view = bigView.findViewById(id);
            if (view != null) {
                view.setText(text);
            }
        }
    }

    public static void showToast(String text) {
        // No toast appears until appContext is set; Toast.show must run on a thread with a looper.
        if (appContext != null) {
            Toast.makeText(appContext, text, Toast.LENGTH_SHORT).show();
        }
    }
}
