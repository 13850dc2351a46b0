// Plain stand-in for Google mobile ads (not served): no ad network is reached and no ad ever loads;
// the error every load reports.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(String message) {
        super(message);
    }

    /** What every load answers: there is no ad network in this build. */
    public static LoadAdError noFill() {
        return new LoadAdError("No ad to show (ads are not available in this build)");
    }
}
