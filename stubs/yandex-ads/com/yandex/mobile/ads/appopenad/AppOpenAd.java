// Stand-in for Yandex Mobile Ads' AppOpenAd (the SDK is served by no registry): show reports the ad
// shown, then dismissed, on the main looper.
package com.yandex.mobile.ads.appopenad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.yandex.mobile.ads.common.AdRequestConfiguration;

public class AppOpenAd {
    public final AdRequestConfiguration request;
    private AppOpenAdEventListener listener;

    AppOpenAd(AdRequestConfiguration request) {
        this.request = request;
    }

    public void setAdEventListener(AppOpenAdEventListener listener) {
        this.listener = listener;
    }

    public void show(Activity activity) {
        AppOpenAdEventListener target = listener;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (target == null) return;
            target.onAdShown();
            target.onAdImpression(null);
            target.onAdDismissed();
        });
    }
}
