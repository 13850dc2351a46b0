// Plain stand-in for Google mobile ads (not served): no ad network is reached and no ad ever loads;
// the status handed on when set-up completes.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
