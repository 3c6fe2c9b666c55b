// Stand-in for the store's billing library, which no registry here serves: only the members that
// BillingActivity calls. It answers unpaid: setup succeeds, the purchase query finds no purchases,
// and a purchase flow buys nothing. A purchase reaches the app only through a test's own call of
// PurchasesUpdatedListener.onPurchasesUpdated.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.Collections;

public class BillingClient {
    /** The failure code that a purchase flow answers with: billing is unavailable here. */
    public static final int BILLING_UNAVAILABLE = 3;

    private final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(BillingClientStateListener stateListener) {
        // Calls back at once, inside startConnection; the library connects to the store's service
        // and reports setup later, asynchronously.
        stateListener.onBillingSetupFinished(0);
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(0, Collections.<Purchase>emptyList());
    }

    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        listener.onPurchasesUpdated(BILLING_UNAVAILABLE, null);
        return BILLING_UNAVAILABLE;
    }

    /** Ends the connection; the stand-in holds none. */
    public void a() {
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
