// Plain stand-in for the Facebook SDK (not served beside AndroidX): no Facebook service is reached,
// a login never succeeds and nothing is shared; no activity result is a Facebook login's.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            // Claims no result, while the Facebook SDK's manager claims the results of its own
            // login requests.
            return (requestCode, resultCode, data) -> false;
        }
    }
}
