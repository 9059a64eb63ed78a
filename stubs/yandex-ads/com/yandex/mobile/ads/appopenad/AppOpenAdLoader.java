// Stand-in for Yandex Mobile Ads' AppOpenAdLoader (the SDK is served by no registry): every load
// succeeds on the main looper with an ad for the requested unit.
package com.yandex.mobile.ads.appopenad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.yandex.mobile.ads.common.AdRequestConfiguration;

public class AppOpenAdLoader {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AppOpenAdLoadListener listener;

    public AppOpenAdLoader(Context context) {
    }

    public void setAdLoadListener(AppOpenAdLoadListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequestConfiguration configuration) {
        AppOpenAdLoadListener target = listener;
        handler.post(() -> {
            if (target != null) target.onAdLoaded(new AppOpenAd(configuration));
        });
    }
}
