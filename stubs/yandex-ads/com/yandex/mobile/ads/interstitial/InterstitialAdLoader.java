// Stand-in for Yandex Mobile Ads' InterstitialAdLoader (the SDK is served by no registry): every load
// succeeds on the main looper with an ad for the requested unit.
package com.yandex.mobile.ads.interstitial;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.yandex.mobile.ads.common.AdRequestConfiguration;

public class InterstitialAdLoader {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private InterstitialAdLoadListener listener;

    public InterstitialAdLoader(Context context) {
    }

    public void setAdLoadListener(InterstitialAdLoadListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequestConfiguration configuration) {
        InterstitialAdLoadListener target = listener;
        handler.post(() -> {
            if (target != null) target.onAdLoaded(new InterstitialAd(configuration));
        });
    }
}
