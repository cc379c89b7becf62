/*
 * Wraps the Play Billing library around one in-app product that removes ads. The constructor
 * builds the BillingClient with a purchase listener and starts connecting. Once setup reports OK,
 * checkIfPurchased looks up owned purchases and turns ads off when that product is among them. A
 * UI calls getProducts to fetch the product's SkuDetails through a callback, then passes one to
 * purchase. The outcome of that purchase arrives later in the purchase listener, which
 * acknowledges and grants it. Every grant goes through purchaseSuccess, which writes showAds=false
 * to settings and tells the ads manager, so AppKeeper.settingManager and AppKeeper.adsManager must
 * exist before any billing callback fires.
 */
package melrenex.ds.data;

import android.app.Activity;
import android.content.Context;

import androidx.core.util.Consumer;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import melrenex.ds.jsd.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class IAPManager {

    private String LOG_TAG = "IAPManager";
    private BillingClient billingClient;
    private PurchasesUpdatedListener purchasesUpdatedListener;
    /**
     * Replaced by a new listener on each getProducts call, and each one is bound to that call's
     * callback.
     */
    private SkuDetailsResponseListener skuDetailsResponseListener;
    private static MainActivity thisApplication;
    Context thisContext;

    public IAPManager(Context thisContext) {
        this.thisContext = thisContext;

        // Registered with the BillingClient below. The library calls it with the result of each
        // billing flow that purchase starts, and also for purchases it reports on its own.
        purchasesUpdatedListener =
                new PurchasesUpdatedListener() {
                    @Override
                    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
                        LogUtils.log(LOG_TAG, "onPurchasesUpdated");
                        // Only OK with a non-null list grants, one purchase at a time.
                        // ITEM_ALREADY_OWNED grants at once with no purchase to inspect. Any other
                        // code, such as a user cancel or an error, changes nothing.
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                                && purchases != null) {
                            for (Purchase purchase : purchases) {
                                handlePurchase(purchase);
                            }
                        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED){
                            LogUtils.log(LOG_TAG, "ITEM_ALREADY_OWNED");
                            purchaseSuccess();
                        }
                    }

                    // The acknowledgement result is only logged; the grant neither waits for it
                    // nor depends on it.
                    AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
                        @Override
                        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                            LogUtils.log(LOG_TAG, "onAcknowledgePurchaseResponse, billingResult=" + billingResult);
                        }
                    };

                    // Only the PURCHASED state grants; a PENDING purchase or any other state is
                    // passed over here.
                    void handlePurchase(Purchase purchase) {
                        LogUtils.log(LOG_TAG, "handlePurchase");
                        // Acknowledge a completed purchase if needed, then grant it.
                        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                            if (!purchase.isAcknowledged()) {
                                AcknowledgePurchaseParams acknowledgePurchaseParams =
                                        AcknowledgePurchaseParams.newBuilder()
                                                .setPurchaseToken(purchase.getPurchaseToken())
                                                .build();
                                // Uses billingClient, which is assigned after this listener is
                                // built. That order works because the listener can only fire once
                                // the client exists. Acknowledging is asynchronous, and an already
                                // acknowledged purchase skips this call, so a second delivery of
                                // the same purchase only repeats the grant.
                                billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
                            }
                            purchaseSuccess();
                        }
                    }
                };

        // enablePendingPurchases lets purchases paid by delayed methods reach the listener in the
        // PENDING state, which handlePurchase then passes over.
        billingClient = BillingClient.newBuilder(thisContext)
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases()
                .build();
        // Connecting from the constructor means checkIfPurchased runs for each new IAPManager once
        // setup succeeds.
        startConnection();
    }

    /**
     * A second call writes the same false value again, so repeated grants from several callbacks
     * leave the same state.
     */
    private void purchaseSuccess() {
        LogUtils.log(LOG_TAG, "purchaseSuccess");

        AppKeeper.settingManager.writePref("showAds", false);
        AppKeeper.adsManager.updateShowAds(false);

        LogUtils.log(LOG_TAG, "settingManager: showAds=" + AppKeeper.settingManager.getPrefBoolean("showAds", true));
        LogUtils.log(LOG_TAG, "adsManager: showAds=" + AppKeeper.adsManager.getShowAds());
    }

    private void startConnection() {
        LogUtils.log(LOG_TAG, "startConnection");

        // Start the connection after initializing the billing client.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Only an OK setup triggers the ownership check. Other setup codes and
                // onBillingServiceDisconnected are only logged, and nothing here retries or
                // reconnects.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    LogUtils.log(LOG_TAG, "onBillingSetupFinished");
                    checkIfPurchased();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                LogUtils.log(LOG_TAG, "onBillingServiceDisconnected");
            }
        });

    }

    /**
     * Sends the query asynchronously and returns at once; the result reaches iAPCallback later,
     * from the library's response callback.
     */
    public void getProducts(Activity activity, Consumer<List<SkuDetails>> iAPCallback){
        LogUtils.log(LOG_TAG, "getProducts");

        List<String> skuList = new ArrayList<>();
        // The single remove-ads product ID, the same literal that checkIfPurchased matches, so the
        // two must change together.
        skuList.add("com.ds.jsd.japanese_spanish_dictionary_translator_remove_ads");
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);

        skuDetailsResponseListener = new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                LogUtils.log(LOG_TAG, "onSkuDetailsResponse");

                // The list is forwarded whatever the response code is, so the callback must cope
                // with a null or empty list when the query fails or the ID is unknown.
                iAPCallback.accept(skuDetailsList);
            }
        };

        billingClient.querySkuDetailsAsync(params.build(), skuDetailsResponseListener);
    }

    //queryPurchasesAsync
    public void checkIfPurchased() {
        // Re-checks ownership through the library's purchase query. It can only grant, so when the
        // product is absent, ads are never turned back on.
        LogUtils.log(LOG_TAG, "In checkIfPurchased");

        billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP,
                new PurchasesResponseListener() {
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {

                        LogUtils.log(LOG_TAG, "getResponseCode=" + billingResult.getResponseCode());
                        // A failed query or a null list does nothing, and the stored showAds value
                        // stays as it was.
                        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK
                                || purchases == null) {

                        } else {
                            for (Purchase purchase : purchases) {
                                LogUtils.log(LOG_TAG, "purchase=" + purchase);
                                // Only the first SKU of each purchase is compared with the
                                // remove-ads ID.
                                String productId = purchase.getSkus().get(0);
                                LogUtils.log(LOG_TAG, "productId=" + productId);
                                if (productId.equals("com.ds.jsd.japanese_spanish_dictionary_translator_remove_ads")) {
                                    LogUtils.log(LOG_TAG, "product already purchased");

                                    purchaseSuccess();
                                }
                            }
                        }
                    }
                });
    }

    //launchBillingFlow
    public void purchase(Activity activity, SkuDetails skuDetails){
        LogUtils.log(LOG_TAG, "In purchase:" + skuDetails);
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails)
                .build();
        // launchBillingFlow only reports whether the purchase screen could be shown. The result of
        // the purchase itself arrives later in purchasesUpdatedListener.
        int responseCode = billingClient.launchBillingFlow(activity, billingFlowParams).getResponseCode();
        LogUtils.log(LOG_TAG, "purchase responseCode=" + responseCode);
    }

    /**
     * Consumes each PURCHASED in-app purchase it finds. Consuming removes ownership, so the
     * product can be bought again and checkIfPurchased no longer finds it. It does not reset
     * showAds.
     */
    private void testConsumePurchase() {
        LogUtils.log(LOG_TAG, "In testConsumePurchase");
        billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP,
                new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                        LogUtils.log(LOG_TAG, "In testConsumePurchase: onQueryPurchasesResponse");
                        if (!purchases.isEmpty()) {
                            for (Purchase purchase : purchases) {
                                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                    LogUtils.log(LOG_TAG, "purchase.getSkus()=" + purchase.getSkus());
                                    LogUtils.log(LOG_TAG, "purchase.getPurchaseToken()=" + purchase.getPurchaseToken());
                                    ConsumeParams consumeParams =
                                            ConsumeParams.newBuilder()
                                                    .setPurchaseToken(purchase.getPurchaseToken())
                                                    .build();

                                    ConsumeResponseListener consumeListener = new ConsumeResponseListener() {
                                        @Override
                                        public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                                            LogUtils.log(LOG_TAG, "In testConsumePurchase: onConsumeResponse");
                                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                                // Handle the success of the consume operation.
                                                LogUtils.log(LOG_TAG, "purchase Consumed");
                                            }
                                        }
                                    };

                                    // Each purchase gets its own consume call, and its result is
                                    // only logged, on OK.
                                    billingClient.consumeAsync(consumeParams, consumeListener);
                                }
                            }
                        }
                    }
                });

    }
}
