package com.limelight.utils;

/**
 * The stream's message dialogs. Neither the layout editor nor the stream input code opens one,
 * so a stopping screen finds none to close.
 */
public class Dialog {
    public static void closeDialogs() {
    }
}
