// Plain stand-in for the Play billing client (not served): it answers unpaid. The store offers no
// product, so no purchase flow starts and nothing is ever bought through it;
// the outcome of a call, by response code.
package com.android.billingclient.api;

public class BillingResult {
    private final int responseCode;

    BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }

    @Override
    public String toString() {
        return "Response Code: " + responseCode;
    }
}
