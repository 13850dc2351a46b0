// Plain stand-in for the Play billing client (not served): it answers unpaid; every purchase flow
// ends unpaid and nothing is ever bought through it;
// a product's details.
package com.android.billingclient.api;

public class SkuDetails {
    private final String sku;
    private final String type;

    SkuDetails(String sku, String type) {
        this.sku = sku;
        this.type = type;
    }

    public String getSku() {
        return sku;
    }

    public String getType() {
        return type;
    }
}
