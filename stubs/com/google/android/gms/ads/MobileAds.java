// Plain stand-in for Google mobile ads (not served): no ad network is reached and no ad ever loads;
// setting up the SDK completes at once.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        // Calls the listener at once, inside this call; the Google Mobile Ads SDK calls back only
        // when set-up is done.
        listener.onInitializationComplete(new InitializationStatus());
    }
}
