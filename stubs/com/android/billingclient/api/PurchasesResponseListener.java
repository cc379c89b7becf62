// Stand-in for Google Play Billing (served only with a chain of Google AARs it cannot run without).
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
}
