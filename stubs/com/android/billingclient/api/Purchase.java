// Stand-in for the store's billing library (see BillingClient): a purchase of one item.
package com.android.billingclient.api;

import java.util.List;

public class Purchase {
    private final String sku;

    /**
     * Takes the item directly; the library's constructor parses purchase JSON plus a signature.
     */
    public Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }

    /** a() is the response code, b() the purchases. */
    public static class PurchasesResult {
        private final int responseCode;
        private final List<Purchase> purchases;

        PurchasesResult(int responseCode, List<Purchase> purchases) {
            this.responseCode = responseCode;
            this.purchases = purchases;
        }

        public int a() {
            return responseCode;
        }

        public List<Purchase> b() {
            return purchases;
        }
    }
}
