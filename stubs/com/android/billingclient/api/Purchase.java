// Plain stand-in for the Play billing client (not served): it answers unpaid; every purchase flow
// ends unpaid and nothing is ever bought through it;
// a paid purchase of one product, made only by BillingClient.setPurchaseForTest.
package com.android.billingclient.api;

import java.util.ArrayList;

public class Purchase {
    public static class PurchaseState {
        public static final int PURCHASED = 1;
    }

    private final String orderId;
    private final String sku;
    private final String purchaseToken;

    Purchase(String orderId, String sku, String purchaseToken) {
        this.orderId = orderId;
        this.sku = sku;
        this.purchaseToken = purchaseToken;
    }

    public String getOrderId() {
        return orderId;
    }

    public ArrayList<String> getSkus() {
        ArrayList<String> skus = new ArrayList<>();
        skus.add(sku);
        return skus;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    /**
     * Fixed at PURCHASED, as isAcknowledged is fixed at false; the Play billing library reads both
     * from the purchase's data.
     */
    public int getPurchaseState() {
        return PurchaseState.PURCHASED;
    }

    public boolean isAcknowledged() {
        return false;
    }
}
