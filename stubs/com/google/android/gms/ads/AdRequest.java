// Plain stand-in for Google mobile ads (not served): no ad network is reached and no ad ever loads;
// an ad request carries nothing.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
