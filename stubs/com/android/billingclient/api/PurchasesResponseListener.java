// Plain stand-in for the Play billing client (not served): it answers unpaid; every purchase flow
// ends unpaid and nothing is ever bought through it;
// a listener of the client's answers.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
}
