/*
 * Base activity that tracks which of three paid features the user owns through the Play billing
 * client, and offers to sell them when a subclass asks. onCreate builds the client with this
 * activity as the purchase listener, then queries existing in-app purchases. queryPurchases and
 * launchBillingFlow each wrap their work in a Runnable: it runs at once when billingReady is true,
 * otherwise connectBilling runs it after setup succeeds. The state field moves from DURING_SETUP
 * to DURING_QUERY to DONE_QUERY, or to FAILURE, and requireFeature branches on it. ownedFeatures
 * is filled by the query and by onPurchasesUpdated, and subclasses read it through isFeatureOwned.
 */
package com.uphyca.android.app.bandlauncher;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Subclasses supply a dialog title and a toast message per feature and react in
 * onFeaturePurchased. requireFeature must not be called before onCreate has run, because state
 * stays null until then.
 */
public abstract class BillingActivity extends android.support.v7.app.AppCompatActivity implements PurchasesUpdatedListener {
    /**
     * Assigned in onCreate; every read checks it and throws an uninitialized-property exception if
     * it is still unset.
     */
    private BillingClient billingClient;
    /**
     * Starts with all three features false. An entry changes only when a queried or updated
     * purchase with a matching sku is stored.
     */
    private final Map<Feature, Boolean> ownedFeatures;
    // Features the user asked for while billing was still being set up or queried.
    private final Map<Feature, Boolean> requestedFeatures;
    /**
     * Null until onCreate's queryPurchases reaches connectBilling; requireFeature treats null as
     * an illegal state.
     */
    private BillingActivity.SetupState state;
    /**
     * True only after setup finishes with code 0, and false again after a disconnect. It decides
     * whether work runs directly or after a new connection.
     */
    private boolean billingReady;
    /**
     * Keyed by boxed resource id and created on first use by findViewCached.
     */
    private HashMap viewCache;

    // Static accessors used by the anonymous callbacks below.
    public static final void failBilling(BillingActivity $this) {
        $this.markBillingFailed();
    }

    public static final void startPurchase(BillingActivity $this, Feature feature) {
        $this.launchBillingFlow(feature);
    }

    public static final void setState(BillingActivity $this, BillingActivity.SetupState state) {
        $this.state = state;
    }

    public static final void setReady(BillingActivity $this, boolean boolValue) {
        $this.billingReady = boolValue;
    }

    /**
     * Marks setup as in progress and opens a connection. onReady runs only if setup finishes with
     * code 0; any other code moves the activity to FAILURE, and onReady is dropped.
     */
    private final void connectBilling(final Runnable onReady) {
        this.state = BillingActivity.SetupState.DURING_SETUP;
        BillingClient client = this.billingClient;
        if (client == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("billingClient");
        }

        client.startConnection((BillingClientStateListener) (new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
                timber.log.Timber.w("onBillingServiceDisconnected()");
                // A disconnect only clears billingReady and leaves state unchanged, so the next
                // query or purchase reconnects before it runs.
                BillingActivity.setReady(BillingActivity.this, false);
            }

            @Override
            public void onBillingSetupFinished(int responseCode) {
                switch (responseCode) {
                    case 0:
                        timber.log.Timber.i("onBillingSetupFinished() response: " + responseCode);
                        BillingActivity.setReady(BillingActivity.this, true);
                        Runnable runnable = onReady;
                        if (runnable != null) {
                            runnable.run();
                        }
                        break;
                    default:
                        timber.log.Timber.w("onBillingSetupFinished() error code: " + responseCode);
                        BillingActivity.failBilling(BillingActivity.this);
                        break;
                }
            }
        }));
    }

    /**
     * Loads the owned flags for purchases of the given type into ownedFeatures. The Runnable lets
     * the same work run immediately or as connectBilling's completion step.
     */
    private final void queryPurchases(final String skuType) {
        Runnable runnable = (Runnable) (new Runnable() {
            public final void run() {
                // DURING_QUERY is set only here, so it is reached only once a connection exists.
                BillingActivity.setState(BillingActivity.this, BillingActivity.SetupState.DURING_QUERY);
                Purchase.PurchasesResult result = BillingActivity.getBillingClient(BillingActivity.this).queryPurchases(skuType);
                kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(result, "result");
                // Success needs result.a() to equal 0 and result.b() to be non-null; anything else
                // sends the activity to FAILURE.
                if (result.a() == 0 && result.b() != null) {
                    BillingActivity.setState(BillingActivity.this, BillingActivity.SetupState.DONE_QUERY);
                    for (Purchase purchase : result.b()) {
                        Feature.FeatureCompanion companion = Feature.Companion;
                        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(purchase, "purchase");
                        String sku = purchase.getSku();
                        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(sku, "purchase.sku");
                        // Purchases whose sku matches no Feature are skipped. A feature missing
                        // from the result keeps its earlier flag, initially false.
                        Feature feature = companion.findBySku(sku);
                        if (feature != null) {
                            BillingActivity.getOwnedFeatures(BillingActivity.this).put(feature, BillingActivity.checkValidPurchase(BillingActivity.this, purchase));
                        }
                    }

                    Feature[] features = Feature.values();
                    for (int i = 0; i < features.length; i++) {
                        Feature feature = features[i];
                        // Logs every feature's flag after the update, for example "queryPurchases
                        // : font_import_feature = false" when that sku was not returned.
                        timber.log.Timber.i("queryPurchases : " + feature.getSku() + " = " + (Boolean) BillingActivity.getOwnedFeatures(BillingActivity.this).get(feature));
                    }
                } else {
                    timber.log.Timber.e("Problem querying in-app billing item: " + result);
                    BillingActivity.failBilling(BillingActivity.this);
                }
            }
        });
        if (this.billingReady) {
            runnable.run();
        } else {
            this.connectBilling(runnable);
        }

    }

    /**
     * Any non-null purchase passes. Both the query path and onPurchasesUpdated store this result
     * as the owned flag.
     */
    private final boolean isValidPurchase(Purchase purchase) {
        return purchase != null;
    }

    public static final boolean checkValidPurchase(BillingActivity $this, Purchase purchase) {
        return $this.isValidPurchase(purchase);
    }

    public static final BillingClient getBillingClient(BillingActivity $this) {
        BillingClient client = $this.billingClient;
        if (client == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("billingClient");
        }

        return client;
    }

    public static final Map getOwnedFeatures(BillingActivity $this) {
        return $this.ownedFeatures;
    }

    /**
     * Does nothing unless the query has finished. It clears the feature's pending-request flag,
     * then either unlocks the feature at once if it is owned or shows a buy dialog. In that dialog
     * the positive button starts the purchase flow and the negative button only closes it.
     */
    private final void offerFeature(final Feature feature) {
        if (kotlin.jvm.internal.Intrinsics.areEqual(this.state, BillingActivity.SetupState.DONE_QUERY)) {
            this.requestedFeatures.put(feature, false);
            if (kotlin.jvm.internal.Intrinsics.areEqual(this.ownedFeatures.get(feature), Boolean.valueOf(true))) {
                this.onFeaturePurchased(feature);
            } else {
                (new android.support.v7.app.AlertDialog.Builder((Context) this)).setTitle(this.getFeatureTitleRes(feature)).setNegativeButton(R.string.no_thanks, null).setPositiveButton(R.string.buy, (DialogInterface.OnClickListener) new DialogInterface.OnClickListener() {
                    public final void onClick(DialogInterface di, int which) {
                        BillingActivity.startPurchase(BillingActivity.this, feature);
                    }
                }).show();
            }
        }

    }

    /**
     * Starts the purchase screen for the feature's sku with type "inapp". The outcome arrives
     * later in onPurchasesUpdated, not here. Like queryPurchases, it connects first when
     * billingReady is false.
     */
    private final void launchBillingFlow(final Feature feature) {
        Runnable runnable = (Runnable) (new Runnable() {
            public final void run() {
                BillingFlowParams params = BillingFlowParams.h().b("inapp").a(feature.getSku()).a();
                BillingActivity.getBillingClient(BillingActivity.this).launchBillingFlow((Activity) BillingActivity.this, params);
            }
        });
        if (this.billingReady) {
            runnable.run();
        } else {
            this.connectBilling(runnable);
        }

    }

    private final void markBillingFailed() {
        this.state = BillingActivity.SetupState.FAILURE;
        // The toast appears only if some feature was requested while setup or the query was
        // pending. All flags are then reset, so the same requests cannot trigger it again.
        if (this.requestedFeatures.containsValue(true)) {
            Toast.makeText((Context) this, R.string.billing_disable, 0).show();
        }

        for (Feature feature : this.requestedFeatures.keySet()) {
            this.requestedFeatures.put(feature, false);
        }

    }

    /**
     * Receives the results of launchBillingFlow. Codes 0 and 7 run the same per-purchase loop;
     * they differ only when the list is null. Then code 0 shows "Item not found" and code 7 does
     * nothing.
     */
    @Override
    public void onPurchasesUpdated(int responseCode, List<? extends Purchase> purchases) {
        switch (responseCode) {
            case 0:
                if (purchases != null) {
                    for (Purchase purchase : purchases) {
                        Feature.FeatureCompanion companion = Feature.Companion;
                        String sku = purchase.getSku();
                        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(sku, "purchase.sku");
                        Feature feature = companion.findBySku(sku);
                        if (feature != null) {
                            boolean valid = this.isValidPurchase(purchase);
                            if (valid) {
                                Toast.makeText((Context) this, this.getFeatureMessageRes(feature), 0).show();
                                this.onFeaturePurchased(feature);
                            }

                            // The flag is stored after onFeaturePurchased runs, so that callback
                            // still sees the previous value through isFeatureOwned.
                            this.ownedFeatures.put(feature, Boolean.valueOf(valid));
                        }
                    }
                } else {
                    Toast.makeText((Context) this, (CharSequence) "Item not found", 0).show();
                }
                break;

            case 1:
                // Code 1 is ignored without any message.
                break;
            case 2:
                Toast.makeText((Context) this, (CharSequence) ("Network connection needed: " + responseCode), 0).show();
                break;
            case 7:
                if (purchases != null) {
                    for (Purchase purchase : purchases) {
                        Feature.FeatureCompanion companion = Feature.Companion;
                        String sku = purchase.getSku();
                        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(sku, "purchase.sku");
                        Feature feature = companion.findBySku(sku);
                        if (feature != null) {
                            boolean valid = this.isValidPurchase(purchase);
                            if (valid) {
                                Toast.makeText((Context) this, this.getFeatureMessageRes(feature), 0).show();
                                this.onFeaturePurchased(feature);
                            }

                            this.ownedFeatures.put(feature, Boolean.valueOf(valid));
                        }
                    }
                }
                break;
            // Any other code is shown raw, for example "Error purchasing: 5".
            default:
                Toast.makeText((Context) this, (CharSequence) ("Error purchasing: " + responseCode), 0).show();
                break;
        }

    }

    /**
     * Called when a feature becomes usable: from offerFeature if it is already owned, or from
     * onPurchasesUpdated after a valid purchase.
     */
    protected abstract void onFeaturePurchased(Feature feature);

    /**
     * String resource for the buy dialog title.
     */
    protected abstract int getFeatureTitleRes(Feature feature);

    /**
     * String resource for the toast shown after a valid purchase.
     */
    protected abstract int getFeatureMessageRes(Feature feature);

    /**
     * Looks up each view once and then reuses it. A null result is stored too, but a null hit
     * falls through to findViewById again, so missing views are searched on every call.
     */
    public View findViewCached(int resId) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }

        View localView = (View) viewCache.get(resId);
        if (localView == null) {
            localView = findViewById(resId);
            viewCache.put(resId, localView);
        }

        return localView;
    }

    protected final boolean isFeatureOwned(Feature feature) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(feature, "feature");
        Boolean owned = this.ownedFeatures.get(feature);
        // An absent entry counts as not owned.
        return owned != null ? owned.booleanValue() : false;
    }

    /**
     * Entry point for subclasses when the user wants a paid feature. While setup or the query is
     * pending, the request is only recorded. FAILURE shows the billing-disabled toast, and
     * DONE_QUERY hands off to offerFeature.
     */
    protected final void requireFeature(Feature feature) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(feature, "feature");
        BillingActivity.SetupState currentState = this.state;
        if (currentState != null) {
            switch (currentState) {
                case DURING_SETUP:
                case DURING_QUERY:
                    this.requestedFeatures.put(feature, true);
                    return;
                case FAILURE:
                    Toast.makeText((Context) this, R.string.billing_disable, 0).show();
                    return;
                case DONE_QUERY:
                    this.offerFeature(feature);
                    return;
                default:
                    break;
            }
        }
        // Reached only when state is null, which means onCreate has not run yet.
        throw new IllegalStateException();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering this activity as the listener routes purchase results to onPurchasesUpdated.
        BillingClient client = BillingClient.newBuilder((Context) this).setListener((PurchasesUpdatedListener) this).build();
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(client, "BillingClient.newBuilder\u2026\n                .build()");
        this.billingClient = client;
        // billingReady is still false here, so this always goes through connectBilling and sets
        // state to DURING_SETUP.
        this.queryPurchases("inapp");
    }

    @Override
    protected void onDestroy() {
        BillingClient client = this.billingClient;
        if (client == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("billingClient");
        }

        // Called on the client before super.onDestroy(); it throws if onCreate never assigned the
        // client.
        client.a();
        super.onDestroy();
    }

    {
        // Both maps are seeded with every Feature. markBillingFailed iterates the keys of
        // requestedFeatures and relies on all of them being present.
        this.ownedFeatures = MapsKt.mutableMapOf(TuplesKt.to(Feature.FONT_IMPORT, Boolean.valueOf(false)), TuplesKt.to(Feature.COLOR_IMPORT, Boolean.valueOf(false)), TuplesKt.to(Feature.SHORTCUT_IMPORT, Boolean.valueOf(false)));
        this.requestedFeatures = MapsKt.mutableMapOf(TuplesKt.to(Feature.FONT_IMPORT, Boolean.valueOf(false)), TuplesKt.to(Feature.COLOR_IMPORT, Boolean.valueOf(false)), TuplesKt.to(Feature.SHORTCUT_IMPORT, Boolean.valueOf(false)));
    }

    /**
     * Each constant carries the product sku used for queries and purchase flows.
     */
    public static enum Feature {
        FONT_IMPORT("font_import_feature"),
        COLOR_IMPORT("color_import_feature"),
        SHORTCUT_IMPORT("shortcut_import_feature");

        private final String sku;
        public static final Feature.FeatureCompanion Companion = new Feature.FeatureCompanion((kotlin.jvm.internal.DefaultConstructorMarker) null);

        private Feature(String sku) {
            this.sku = sku;
        }

        public final String getSku() {
            return this.sku;
        }

        public static final class FeatureCompanion {
            private FeatureCompanion() {
            }

            /**
             * Linear search over the constants. It returns null for an unknown sku, which callers
             * use to skip unrelated purchases.
             */
            public final Feature findBySku(String sku) {
                kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(sku, "sku");
                Feature[] features = Feature.values();
                for (int i = 0; i < features.length; i++) {
                    Feature feature = features[i];
                    if (kotlin.jvm.internal.Intrinsics.areEqual((Object) feature.getSku(), (Object) sku)) {
                        return feature;
                    }
                }

                return null;
            }

            public FeatureCompanion(kotlin.jvm.internal.DefaultConstructorMarker $constructor_marker) {
                this();
            }
        }
    }

    /**
     * The normal order is DURING_SETUP, DURING_QUERY, DONE_QUERY. FAILURE replaces the later steps
     * when setup or the query fails.
     */
    private enum SetupState {
        DURING_SETUP,
        DURING_QUERY,
        FAILURE,
        DONE_QUERY
    }
}
