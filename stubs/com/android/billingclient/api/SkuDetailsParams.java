// Plain stand-in for the Play billing client (not served): it answers unpaid. The store offers no
// product, so no purchase flow starts and nothing is ever bought through it;
// which products to look up.
package com.android.billingclient.api;

import java.util.List;

public class SkuDetailsParams {
    public static class Builder {
        public Builder setSkusList(List<String> skus) {
            return this;
        }

        public Builder setType(String type) {
            return this;
        }

        public SkuDetailsParams build() {
            return new SkuDetailsParams();
        }
    }

    public static Builder newBuilder() {
        return new Builder();
    }
}
