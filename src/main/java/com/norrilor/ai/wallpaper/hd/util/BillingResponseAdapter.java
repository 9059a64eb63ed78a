/*
 * Routes two Play Billing callbacks back into BillingUtils static handlers, carrying the
 * BillingUtils instance and one untyped callback object.
 */
package com.norrilor.ai.wallpaper.hd.util;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;

import java.util.List;

public final class BillingResponseAdapter implements ConsumeResponseListener, PurchasesResponseListener {
    /**
     * Must be a Runnable when used for consume responses and a BillingUtils.RestoreCallback when
     * used for purchase queries, since the other type fails the cast with ClassCastException.
     */
    public final Object callback;
    public final BillingUtils utils;

        public BillingResponseAdapter(BillingUtils utils, Object obj) {
        this.utils = utils;
        this.callback = obj;
    }

    @Override
    public final void onConsumeResponse(BillingResult billingResult, String str) {
        BillingUtils.onPurchaseConsumed(this.utils, (Runnable) this.callback, billingResult, str);
    }

            @Override
    public final void onQueryPurchasesResponse(BillingResult billingResult, List list) {
        BillingUtils.onRestoreResult(this.utils, (BillingUtils.RestoreCallback) this.callback, billingResult, list);
    }
}
