// Stand-in for Google Play Billing (served only with a chain of Google AARs it cannot run without).
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.Collections;

public class Purchase {

    public static final class PurchaseState {
        public static final int PURCHASED = 1;
    }

    private final String sku;
    private final boolean acknowledged;

    Purchase(String sku, boolean acknowledged) {
        this.sku = sku;
        this.acknowledged = acknowledged;
    }

    /**
     * Fixed here; real purchases can also be PENDING.
     */
    public int getPurchaseState() {
        return PurchaseState.PURCHASED;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    /**
     * Derived from the SKU, unlike Play's opaque tokens.
     */
    public String getPurchaseToken() {
        return "token-" + sku;
    }

    public ArrayList<String> getSkus() {
        return new ArrayList<>(Collections.singletonList(sku));
    }

    @Override
    public String toString() {
        return "Purchase(sku=" + sku + ", acknowledged=" + acknowledged + ")";
    }
}
