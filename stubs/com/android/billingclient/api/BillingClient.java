// Stand-in for Google Play Billing (served only with a chain of Google AARs it cannot run without).
// It answers unpaid: the connection is OK, a product query answers the products asked for, the
// purchases query answers the owned ones (none), and a billing flow stays open and completes no
// purchase. Only a test's own call to purchaseOpenFlow buys the product of the open flow. Owned
// products are kept in the client's preferences; answers come later on the main looper.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int ITEM_ALREADY_OWNED = 7;
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
    }

    private static BillingClient latest;

    private final SharedPreferences owned;
    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private SkuDetails openFlow;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.owned = context.getSharedPreferences("billing-stand-in", Context.MODE_PRIVATE);
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            latest = new BillingClient(context, listener);
            return latest;
        }
    }

    /**
     * For tests only: the user buys the product of the billing flow open on the last client built;
     * the store records it as owned and that client's listener hears of the purchase.
     */
    public static void purchaseOpenFlow() {
        String sku = latest.openFlow.getSku();
        latest.openFlow = null;
        latest.owned.edit().putBoolean(sku, true).commit();
        List<Purchase> purchases = new ArrayList<>();
        purchases.add(new Purchase(sku, false));
        latest.main.post(() -> latest.listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK), purchases));
    }

    public void startConnection(BillingClientStateListener stateListener) {
        main.post(() -> stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK)));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.skusList) {
            details.add(new SkuDetails(sku, params.type));
        }
        main.post(() -> responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), details));
    }

    public void queryPurchasesAsync(String skuType, PurchasesResponseListener responseListener) {
        List<Purchase> purchases = new ArrayList<>();
        for (String sku : owned.getAll().keySet()) {
            purchases.add(new Purchase(sku, true));
        }
        main.post(() -> responseListener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK), purchases));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        openFlow = params.skuDetails;
        return new BillingResult(BillingResponseCode.OK);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        main.post(() -> responseListener.onAcknowledgePurchaseResponse(new BillingResult(BillingResponseCode.OK)));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        owned.edit().remove(params.purchaseToken.substring("token-".length())).commit();
        main.post(() -> responseListener.onConsumeResponse(new BillingResult(BillingResponseCode.OK), params.purchaseToken));
    }
}
