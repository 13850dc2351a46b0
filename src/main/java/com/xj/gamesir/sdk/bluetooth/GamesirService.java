/*
 * A started-only service with no work of its own: starting it only logs, and its lifetime marks
 * that an SPP link is open.
 */
package com.xj.gamesir.sdk.bluetooth;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Runs while a classic (SPP) link is open, so that the process with the link's reader thread
 * counts as a running service when the app goes to the background. InputInterceptor starts it on
 * ACTION_SPP_CONNECTED and stops it on ACTION_SPP_DISCONNECTED.
 */
public class GamesirService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        DebugLog.log(GamesirUtils.TAG, "GamesirService: SPP link open");
        // START_NOT_STICKY: if the process is killed, the system does not recreate the service
        // until it is started again.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Null makes binding fail; the service is only ever started and stopped.
        return null;
    }
}
