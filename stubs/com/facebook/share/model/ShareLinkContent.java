// Plain stand-in for the Facebook SDK (not served beside AndroidX): no Facebook service is reached,
// a login never succeeds and nothing is shared; a link to share.
package com.facebook.share.model;

import android.net.Uri;

public class ShareLinkContent {
    public static class Builder {
        /**
         * Both setters drop their value, unlike the Facebook SDK, which keeps them for the share.
         */
        public Builder setContentUrl(Uri contentUrl) {
            return this;
        }

        public Builder setQuote(String quote) {
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent();
        }
    }
}
