// Plain stand-in for the Play billing client (not served): it answers unpaid. The store offers each
// product that is queried, but its purchase flow always ends unpaid ("billing unavailable");
// the only purchases it knows are those a test sets with setPurchaseForTest. Listeners are called
// at once, on the calling thread.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {
    /** Purchases the signed-in account owns, not yet consumed; set only by a test's own call. */
    private static final List<Purchase> owned = new ArrayList<>();

    private final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * There is no check here, unlike the library, whose build throws IllegalArgumentException
         * when no listener is set or pending purchases are not enabled.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /** Test hook: the account owns a paid purchase of sku that is not yet acknowledged. */
    public static synchronized void setPurchaseForTest(String orderId, String sku, String purchaseToken) {
        owned.add(new Purchase(orderId, sku, purchaseToken));
    }

    public void startConnection(BillingClientStateListener listener) {
        listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.getSkusList()) {
            details.add(new SkuDetails(sku, params.getType()));
        }
        listener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), details);
    }

    /** The flow ends unpaid: the listener hears that billing is unavailable. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        BillingResult result = new BillingResult(BillingResponseCode.BILLING_UNAVAILABLE);
        listener.onPurchasesUpdated(result, null);
        return result;
    }

    /**
     * skuType is ignored, so every owned purchase is returned, unlike the library, which returns
     * only purchases of that type.
     */
    public void queryPurchasesAsync(String skuType, PurchasesResponseListener listener) {
        List<Purchase> list;
        synchronized (BillingClient.class) {
            list = new ArrayList<>(owned);
        }
        listener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK), list);
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        boolean found = false;
        synchronized (BillingClient.class) {
            for (Purchase purchase : owned) {
                if (purchase.getPurchaseToken().equals(params.getPurchaseToken())) {
                    found = owned.remove(purchase);
                    break;
                }
            }
        }
        listener.onConsumeResponse(new BillingResult(found ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED),
                params.getPurchaseToken());
    }
}
