// Plain stand-in for the Facebook SDK (not served beside AndroidX): no Facebook service is reached,
// a login never succeeds and nothing is shared; setting up the SDK does nothing.
package com.facebook;

import android.content.Context;

public class FacebookSdk {
    /**
     * Does nothing; the Facebook SDK sets itself up here.
     */
    public static void sdkInitialize(Context context) {
    }
}
