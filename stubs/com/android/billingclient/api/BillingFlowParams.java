// Plain stand-in for the Play billing client (not served): it answers unpaid; every purchase flow
// ends unpaid and nothing is ever bought through it;
// the product a purchase flow is for.
package com.android.billingclient.api;

public class BillingFlowParams {
    public static class Builder {
        /**
         * Ignores the product given, unlike the Play billing library, which keeps it for the flow.
         */
        public Builder setSkuDetails(SkuDetails skuDetails) {
            return this;
        }

        public BillingFlowParams build() {
            return new BillingFlowParams();
        }
    }

    public static Builder newBuilder() {
        return new Builder();
    }
}
