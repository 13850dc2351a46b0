// Plain stand-in for Google mobile ads (not served): no ad network is reached and no ad ever loads;
// told when set-up completes.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
