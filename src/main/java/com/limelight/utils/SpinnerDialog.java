package com.limelight.utils;

import android.app.Activity;

/**
 * The stream's progress dialogs, by screen. Neither the layout editor nor the stream input code
 * opens one, so a stopping screen finds none to close.
 */
public class SpinnerDialog {
    public static void closeDialogs(Activity activity) {
    }
}
