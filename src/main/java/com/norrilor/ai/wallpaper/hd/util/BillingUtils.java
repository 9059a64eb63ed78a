/*
 * Wraps a Play BillingClient. The constructor starts the connection. setReady, always run on the
 * main thread, moves state from connecting to ready or unavailable. It also runs the requests
 * onReady queued meanwhile and, when ready, queries owned purchases. Purchases from the sheet or
 * from those queries go to handlePurchase. A plan is acknowledged before premium is set in
 * SharedPref. A credit pack is consumed before its credits are added. The static methods are entry
 * points for the listener adapter classes.
 */
package com.norrilor.ai.wallpaper.hd.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.norrilor.ai.wallpaper.hd.database.prefs.SharedPref;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

/**
 * Google Play Billing: premium subscription plans and consumable credit packs. Premium is granted
 * only from a purchased, acknowledged subscription.
 */
public class BillingUtils {

    public static final int STATE_CONNECTING = 0;
    public static final int STATE_READY = 1;
    public static final int STATE_UNAVAILABLE = 2;

    public static final List<String> PLAN_IDS = java.util.Arrays.asList("premium_monthly", "premium_yearly");
    /**
     * handlePurchase falls back to the number after "credits_" in the id, so every id here must
     * end in a whole number, e.g. credits_50 gives 50.
     */
    public static final List<String> CREDIT_PACK_IDS = java.util.Arrays.asList("credits_10", "credits_50", "credits_100", "credits_500");

    public interface RestoreCallback {
        void onRestored(Purchase purchase);
        void onNothingToRestore();
    }

    public interface DetailsCallback {
        void onDetails(List<ProductDetails> plans);
        void onDetailsError(int responseCode);
    }

    public interface CreditPackDetailsCallback {
        void onCreditPacks(Map<String, ProductDetails> packs);
        void onCreditPacksError(int responseCode);
    }

    private final BillingClient client;
    private final SharedPref sharedPref;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final MutableStateFlow<Integer> state = StateFlowKt.MutableStateFlow(STATE_CONNECTING);
    /**
     * Requests made while connecting wait here, one runnable in each list. setReady drains both on
     * the main thread.
     */
    private final List<Runnable> whenReady = new ArrayList<>();
    private final List<Runnable> whenUnavailable = new ArrayList<>();
    /** Credits granted per pack id, for packs bought through this instance. */
    private final Map<String, Integer> pendingPacks = new HashMap<>();
    private OnCompleteListener premiumListener;

    public BillingUtils(Context context, SharedPref sharedPref) {
        this.sharedPref = sharedPref;
        PurchaseListenerAdapter listener = new PurchaseListenerAdapter(this);
        // enablePendingPurchases lets one-time purchases arrive in a pending state. handlePurchase
        // ignores them until they become PURCHASED.
        client = BillingClient.newBuilder(context.getApplicationContext())
                .setListener(listener)
                .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                .build();
        client.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                // Posted to the main thread, so state and the two queues change on one thread.
                mainHandler.post(() -> setReady(result.getResponseCode() == BillingClient.BillingResponseCode.OK));
            }

            @Override
            public void onBillingServiceDisconnected() {
                // A disconnect marks billing unavailable. Nothing here reconnects, so later
                // requests take the unavailable branch at once.
                mainHandler.post(() -> setReady(false));
            }
        });
    }

    /** STATE_CONNECTING, STATE_READY or STATE_UNAVAILABLE. */
    public StateFlow<Integer> getState() {
        return state;
    }

    public void setOnPremiumActivated(OnCompleteListener listener) {
        premiumListener = listener;
    }

    private void setReady(boolean ready) {
        state.setValue(ready ? STATE_READY : STATE_UNAVAILABLE);
        // The chosen list is copied before both are cleared, since only one runnable of each
        // queued pair may run.
        List<Runnable> run = new ArrayList<>(ready ? whenReady : whenUnavailable);
        whenReady.clear();
        whenUnavailable.clear();
        for (Runnable r : run) r.run();
        if (ready) {
            PurchaseListenerAdapter listener = new PurchaseListenerAdapter(this);
            // Each successful connect asks for owned subscriptions and in-app purchases, so
            // purchases finished while the app was away are picked up.
            client.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build(), listener);
            client.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(), listener);
        }
    }

    private void onReady(Runnable ready, Runnable unavailable) {
        // A known state runs the matching runnable at once, on the caller's thread.
        int s = state.getValue();
        if (s == STATE_READY) ready.run();
        else if (s == STATE_UNAVAILABLE) unavailable.run();
        else {
            whenReady.add(ready);
            whenUnavailable.add(unavailable);
        }
    }

    public void queryPlans(DetailsCallback callback) {
        onReady(() -> client.queryProductDetailsAsync(productsParams(PLAN_IDS, BillingClient.ProductType.SUBS),
                        new ListenerAdapter(callback, 1)),
                () -> callback.onDetailsError(BillingClient.BillingResponseCode.BILLING_UNAVAILABLE));
    }

    public void queryCreditPacks(CreditPackDetailsCallback callback) {
        onReady(() -> client.queryProductDetailsAsync(productsParams(CREDIT_PACK_IDS, BillingClient.ProductType.INAPP),
                        new ListenerAdapter(callback, 0)),
                () -> callback.onCreditPacksError(BillingClient.BillingResponseCode.BILLING_UNAVAILABLE));
    }

    private static QueryProductDetailsParams productsParams(List<String> ids, String type) {
        List<QueryProductDetailsParams.Product> products = new ArrayList<>();
        for (String id : ids) {
            products.add(QueryProductDetailsParams.Product.newBuilder().setProductId(id).setProductType(type).build());
        }
        return QueryProductDetailsParams.newBuilder().setProductList(products).build();
    }

    /** Opens Play's purchase sheet for a plan's first offer. */
    public BillingResult subscribe(Activity activity, ProductDetails plan) {
        // plan must be a subscription with at least one offer, and only the first offer is used.
        String offerToken = plan.getSubscriptionOfferDetails().get(0).getOfferToken();
        return client.launchBillingFlow(activity, BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(Collections.singletonList(BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(plan).setOfferToken(offerToken).build()))
                .build());
    }

    /** Opens Play's purchase sheet for a credit pack; the credits are added once it is consumed. */
    public BillingResult purchaseCreditPack(Activity activity, ProductDetails pack, int credits) {
        // Stored before the sheet opens and keyed by product id, so launching the same pack twice
        // keeps only the last amount.
        pendingPacks.put(pack.getProductId(), credits);
        return client.launchBillingFlow(activity, BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(Collections.singletonList(BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(pack).build()))
                .build());
    }

    public void restorePurchases(RestoreCallback callback) {
        onReady(() -> client.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build(),
                        new BillingResponseAdapter(this, callback)),
                callback::onNothingToRestore);
    }

    private void handlePurchase(Purchase purchase) {
        // Pending and unknown states are skipped here. They are handled when a later update or
        // connect query reports them as PURCHASED.
        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) return;
        // Only the first product id of a purchase decides which branch runs.
        String productId = purchase.getProducts().isEmpty() ? "" : purchase.getProducts().get(0);
        if (PLAN_IDS.contains(productId)) {
            // An already acknowledged plan grants premium at once. Otherwise
            // onSubscriptionAcknowledged grants it after an OK acknowledgement.
            if (purchase.isAcknowledged()) {
                activatePremium();
            } else {
                client.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(),
                        new PurchaseListenerAdapter(this));
            }
        } else if (CREDIT_PACK_IDS.contains(productId)) {
            // remove means a recorded amount is used once. Example: purchaseCreditPack with
            // credits_50 and 50, bought with quantity 2, gives 100 credits. Without a record, 50
            // is parsed from the id.
            Integer credits = pendingPacks.remove(productId);
            int amount = (credits != null ? credits : Integer.parseInt(productId.substring("credits_".length()))) * purchase.getQuantity();
            // Credits are added only after the consume succeeds, through onPurchaseConsumed
            // posting grantCredits to the main thread.
            client.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(),
                    new BillingResponseAdapter(this, (Runnable) () -> grantCredits(amount)));
        }
    }

    private void grantCredits(int amount) {
        // The new total is the stored balance plus the amount, passed as a whole value.
        CreditManager.INSTANCE.updateCredits(sharedPref.getCredits() + amount);
        CreditManager.INSTANCE.markPurchasedCredits();
    }

    private void activatePremium() {
        sharedPref.setPremium(true);
        // Premium is stored before the completion is posted.
        mainHandler.post(new CompletionRunnable(this, 2));
    }

    static void onPurchaseConsumed(BillingUtils utils, Runnable grant, BillingResult result, String token) {
        // A failed consume grants nothing. The purchase stays unconsumed and returns with a later
        // purchases query.
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) utils.mainHandler.post(grant);
    }

    /**
     * restorePurchases asks only for subscriptions, so credit packs never come through here. Each
     * PURCHASED item is handled again and reported to the callback once.
     */
    static void onRestoreResult(BillingUtils utils, RestoreCallback callback, BillingResult result, List<Purchase> purchases) {
        boolean restored = false;
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase p : purchases) {
                if (p.getPurchaseState() != Purchase.PurchaseState.PURCHASED) continue;
                utils.handlePurchase(p);
                utils.mainHandler.post(new CallbackRunnable(4, callback, p));
                restored = true;
            }
        }
        // An error code, a null list or a list with nothing PURCHASED all end in
        // onNothingToRestore.
        if (!restored) utils.mainHandler.post(callback::onNothingToRestore);
    }

    static void onPremiumActivated(BillingUtils utils) {
        // A listener is optional. Without one, activation is only saved in SharedPref.
        if (utils.premiumListener != null) utils.premiumListener.onComplete();
    }

    static void onSubscriptionAcknowledged(BillingUtils utils, BillingResult result) {
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) utils.activatePremium();
    }

    /** New purchases from the purchase sheet. */
    static void onInitialPurchasesResult(BillingUtils utils, BillingResult result, List<Purchase> purchases) {
        // A failed or cancelled purchase sheet returns a non-OK code or no list, and nothing is
        // granted.
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null) return;
        for (Purchase p : purchases) utils.handlePurchase(p);
    }

    /** Purchases already owned when billing connects, including ones that were pending. */
    static void onPendingPurchasesResult(BillingUtils utils, BillingResult result, List<Purchase> purchases) {
        onInitialPurchasesResult(utils, result, purchases);
    }

    static void onProductDetailsResult(DetailsCallback callback, BillingResult result, List<ProductDetails> list) {
        // An OK reply with no products still counts as an error, so onDetailsError can receive the
        // OK code itself.
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null && !list.isEmpty()) callback.onDetails(list);
        else callback.onDetailsError(result.getResponseCode());
    }

    static void onCreditPackDetailsResult(CreditPackDetailsCallback callback, BillingResult result, List<ProductDetails> list) {
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK || list == null || list.isEmpty()) {
            callback.onCreditPacksError(result.getResponseCode());
            return;
        }
        Map<String, ProductDetails> packs = new HashMap<>();
        // Keyed by product id, so callers look packs up by the ids in CREDIT_PACK_IDS. A pack the
        // store did not return is absent from the map.
        for (ProductDetails d : list) packs.put(d.getProductId(), d);
        callback.onCreditPacks(packs);
    }

    static void onRestorePurchase(RestoreCallback callback, Purchase purchase) {
        callback.onRestored(purchase);
    }

    public void endConnection() {
        // state keeps its last value after this, and queued requests are not run.
        client.endConnection();
    }
}
