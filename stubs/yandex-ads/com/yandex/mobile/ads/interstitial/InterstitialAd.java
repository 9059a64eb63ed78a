// Stand-in for Yandex Mobile Ads' InterstitialAd (the SDK is served by no registry): show reports the ad
// shown, then dismissed, on the main looper.
package com.yandex.mobile.ads.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.yandex.mobile.ads.common.AdRequestConfiguration;

public class InterstitialAd {
    public final AdRequestConfiguration request;
    private InterstitialAdEventListener listener;

    InterstitialAd(AdRequestConfiguration request) {
        this.request = request;
    }

    public void setAdEventListener(InterstitialAdEventListener listener) {
        this.listener = listener;
    }

    public void show(Activity activity) {
        InterstitialAdEventListener target = listener;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (target == null) return;
            target.onAdShown();
            target.onAdImpression(null);
            target.onAdDismissed();
        });
    }
}
