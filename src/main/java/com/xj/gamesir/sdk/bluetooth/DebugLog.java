/*
 * Forwards SDK messages to android.util.Log at debug, info, verbose, warn and error level. Every
 * call reads InputInterceptor.isDebug, so a change to it applies from the next message on. d and
 * both debug overloads end in log, so they share its Log.d level.
 */
package com.xj.gamesir.sdk.bluetooth;

import android.util.Log;

import com.xj.gamesir.sdk.InputInterceptor;

/**
 * The SDK's log. Everything but logError is written only while InputInterceptor.SetDebug(true)
 * is on; the calls without a tag use GamesirUtils.TAG.
 */
public class DebugLog {

    public static void log(String tag, String msg) {
        if (InputInterceptor.isDebug) {
            Log.d(tag, msg);
        }
    }

    public static void d(String msg) {
        log(GamesirUtils.TAG, msg);
    }

    public static void debug(String msg) {
        log(GamesirUtils.TAG, msg);
    }

    public static void debug(String tag, String msg) {
        log(tag, msg);
    }

    public static void info(String tag, String msg) {
        if (InputInterceptor.isDebug) {
            Log.i(tag, msg);
        }
    }

    public static void verbose(String tag, String msg) {
        if (InputInterceptor.isDebug) {
            Log.v(tag, msg);
        }
    }

    public static void warn(String tag, String msg) {
        if (InputInterceptor.isDebug) {
            Log.w(tag, msg);
        }
    }

    public static void error(String tag, String msg) {
        if (InputInterceptor.isDebug) {
            Log.e(tag, msg);
        }
    }

    /**
     * No isDebug check here, so this message is written even with debugging off.
     */
    public static void logError(String tag, String msg) {
        Log.e(tag, msg);
    }
}
