/*
 * Routes process lifecycle events to AppOpenManager and forwards only ON_START, to its onStart.
 * Calls flagged modByMe are skipped, and when a logger is given it must approve the call, which
 * guards against running onStart twice for one event.
 */
package com.zenneno.gamecc.utils;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class AppOpenManager_LifecycleAdapter implements GeneratedAdapter {

    final AppOpenManager mReceiver;

    AppOpenManager_LifecycleAdapter(AppOpenManager mReceiver) {
        this.mReceiver = mReceiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean modByMe, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (modByMe) {
            return;
        }
        if (event == Lifecycle.Event.ON_START) {
            if (!hasLogger || logger.approveCall("onStart", 1)) {
                mReceiver.onStart();
            }
        }
    }
}
