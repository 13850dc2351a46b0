/*
 * Holds one static flag, false at class load, that other classes set and read; nothing here guards
 * access across threads.
 */
package com.xj.gamesir.sdk.floatwindow;

/**
 * Whether the host app has the SDK in front: InputInterceptor.onResume sets it, and OnDestory
 * clears it. FloatWindowService shows the float icon only while it is set.
 */
public class AppState {
    public static boolean isForeground = false;
}
