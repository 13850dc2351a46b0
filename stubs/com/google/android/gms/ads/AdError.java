// Plain stand-in for Google mobile ads (not served): no ad network is reached and no ad ever loads;
// an ad error with its message.
package com.google.android.gms.ads;

public class AdError {
    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
