// Plain stand-in for the Facebook SDK (not served beside AndroidX): no Facebook service is reached,
// a login never succeeds and nothing is shared; app events are not recorded.
package com.facebook.appevents;

import android.app.Application;

public class AppEventsLogger {
    /**
     * Does nothing; the Facebook SDK logs an app activation here.
     */
    public static void activateApp(Application application) {
    }
}
