// Stand-in for Google Play Billing (served only with a chain of Google AARs it cannot run without).
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
