// Stand-in for Yandex Mobile Ads' RewardedAd (the SDK is served by no registry): show reports the
// ad shown, its reward (one unit), then dismissed, on the main looper.
package com.yandex.mobile.ads.rewarded;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.yandex.mobile.ads.common.AdRequestConfiguration;

public class RewardedAd {
    public final AdRequestConfiguration request;
    private RewardedAdEventListener listener;

    RewardedAd(AdRequestConfiguration request) {
        this.request = request;
    }

    public void setAdEventListener(RewardedAdEventListener listener) {
        this.listener = listener;
    }

    public void show(Activity activity) {
        RewardedAdEventListener target = listener;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (target == null) return;
            target.onAdShown();
            target.onAdImpression(null);
            target.onRewarded(new Reward() {
                @Override public int getAmount() { return 1; }
                @Override public String getType() { return "reward"; }
            });
            target.onAdDismissed();
        });
    }
}
