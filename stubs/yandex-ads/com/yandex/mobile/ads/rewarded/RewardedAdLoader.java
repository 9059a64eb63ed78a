// Stand-in for Yandex Mobile Ads' RewardedAdLoader (the SDK is served by no registry): every load
// succeeds on the main looper with an ad for the requested unit.
package com.yandex.mobile.ads.rewarded;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.yandex.mobile.ads.common.AdRequestConfiguration;

public class RewardedAdLoader {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private RewardedAdLoadListener listener;

    public RewardedAdLoader(Context context) {
    }

    public void setAdLoadListener(RewardedAdLoadListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequestConfiguration configuration) {
        RewardedAdLoadListener target = listener;
        handler.post(() -> {
            if (target != null) target.onAdLoaded(new RewardedAd(configuration));
        });
    }
}
