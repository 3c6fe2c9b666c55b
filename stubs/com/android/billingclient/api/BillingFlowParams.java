// Stand-in for the store's billing library (see BillingClient): h() is the builder, b(type) sets
// the item type, a(sku) the item, a() builds.
package com.android.billingclient.api;

public class BillingFlowParams {
    /**
     * Stored but never read; the library's class exposes both through getters.
     */
    private final String skuType;
    private final String sku;

    private BillingFlowParams(String skuType, String sku) {
        this.skuType = skuType;
        this.sku = sku;
    }

    public static Builder h() {
        return new Builder();
    }

    public static class Builder {
        private String skuType;
        private String sku;

        public Builder b(String skuType) {
            this.skuType = skuType;
            return this;
        }

        public Builder a(String sku) {
            this.sku = sku;
            return this;
        }

        public BillingFlowParams a() {
            return new BillingFlowParams(skuType, sku);
        }
    }
}
