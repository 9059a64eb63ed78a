/*
 * Forwards three Play Billing callbacks, the acknowledge result, the purchases update and the
 * purchase query result, to BillingUtils static handlers, passing along the BillingUtils instance
 * given at construction.
 */
package com.norrilor.ai.wallpaper.hd.util;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.List;

public final class PurchaseListenerAdapter implements PurchasesResponseListener, AcknowledgePurchaseResponseListener, PurchasesUpdatedListener {
    public final BillingUtils utils;

    public PurchaseListenerAdapter(BillingUtils billingUtils) {
        this.utils = billingUtils;
    }

        @Override
    public final void onAcknowledgePurchaseResponse(BillingResult billingResult) {
        BillingUtils.onSubscriptionAcknowledged(this.utils, billingResult);
    }

            @Override
    public final void onPurchasesUpdated(BillingResult billingResult, List list) {
        BillingUtils.onInitialPurchasesResult(this.utils, billingResult, list);
    }

            /**
             * Query results go to onPendingPurchasesResult, which is a different handler from
             * onRestoreResult, the one BillingResponseAdapter uses for the same listener type.
             */
            @Override
    public final void onQueryPurchasesResponse(BillingResult billingResult, List list) {
        BillingUtils.onPendingPurchasesResult(this.utils, billingResult, list);
    }
}
