/*
 * Copies a display mode id into the caller's window layout params as the preferred mode.
 */
package com.limelight;

import android.view.WindowManager;

/**
 * 显示模式的 Helper
 */
public abstract class DisplayModeHelper{
    public static void setPreferredDisplayMode(WindowManager.LayoutParams layoutParams, int mode){
        layoutParams.preferredDisplayModeId = mode;
    }
}
