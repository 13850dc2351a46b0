/*
 * Activity base for account-authenticator screens that reports the result to the
 * AccountAuthenticatorResponse carried in the launch intent. onCreate keeps the response and tells
 * it the request continues, subclasses store a result bundle with setAccountAuthenticatorResult,
 * and finish sends that bundle or a cancellation error. Only finish delivers anything, so a result
 * set after finish is never sent.
 */
package com.zenneno.gamecc.ui.component.dagger;

import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.os.Bundle;

public class ActionBarAccountAuthenticatorActivity extends DaggerActionBarActivity {
    /**
     * Stays null when the activity was not started by AccountManager; finish then sends nothing.
     */
    private AccountAuthenticatorResponse response = null;
    private Bundle resultBundle = null;

    /**
     * Retrieves the AccountAuthenticatorResponse from the intent, if present, and
     * tells it that the request is being continued.
     * @param savedInstanceState the save instance data of this Activity, may be null
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AccountAuthenticatorResponse accountAuthenticatorResponse =
                getIntent().getParcelableExtra("accountAuthenticatorResponse");
        response = accountAuthenticatorResponse;
        if (accountAuthenticatorResponse != null) {
            accountAuthenticatorResponse.onRequestContinued();
        }
    }

    /**
     * The result that finish sends to the AccountAuthenticatorResponse, if any; null sends a
     * cancellation.
     */
    public final void setAccountAuthenticatorResult(Bundle result) {
        resultBundle = result;
    }

    /**
     * Sends the result or an AccountManager.ERROR_CODE_CANCELED error if a result isn't present.
     */
    @Override
    public void finish() {
        if (response != null) {
            // send the result bundle back if set, otherwise send an error.
            if (resultBundle != null) {
                response.onResult(resultBundle);
            } else {
                response.onError(AccountManager.ERROR_CODE_CANCELED, "canceled");
            }
            // Cleared so that a second call to finish cannot answer the same response again.
            response = null;
        }
        super.finish();
    }
}
