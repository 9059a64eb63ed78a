/*
 * Adapts three Play-services callback interfaces to static handlers elsewhere, holding one untyped
 * target. Review-flow task completion goes to KawaiiReviewManager with the target as an Activity.
 * Rewarded-ad rewards go to AdsManager with the target as a reward listener, and product-details
 * responses go to BillingUtils.
 */
package com.norrilor.ai.wallpaper.hd.util;

import android.app.Activity;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.tasks.Task;

import java.util.List;

public final class ListenerAdapter implements OnUserEarnedRewardListener, ProductDetailsResponseListener, com.google.android.gms.tasks.OnCompleteListener {
    public final int kind;

    public ListenerAdapter(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

        public final Object target;

            /**
             * Ignores kind, and the target must be an Activity.
             */
            @Override
    public final void onComplete(Task task) {
        KawaiiReviewManager.handleReviewFlowFallback((Activity) this.target, task);
    }

            @Override
    public final void onProductDetailsResponse(BillingResult billingResult, List list) {
        // Kind 1 casts the target to DetailsCallback, and every other kind casts it to
        // CreditPackDetailsCallback, so kind must match the target's real type.
        switch (this.kind) {
            case 1 /* 0x1 */:
                BillingUtils.onProductDetailsResult((BillingUtils.DetailsCallback) this.target, billingResult, list);
                return;
            default:
                BillingUtils.onCreditPackDetailsResult((BillingUtils.CreditPackDetailsCallback) this.target, billingResult, list);
                return;
        }
    }

            @Override
    public final void onUserEarnedReward(RewardItem rewardItem) {
        AdsManager.handleUserEarnedReward((AdsManager.OnRewardedAdCompleteListener) this.target, rewardItem);
    }
}
