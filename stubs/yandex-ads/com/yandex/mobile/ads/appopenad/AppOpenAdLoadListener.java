// Stand-in for Yandex Mobile Ads' AppOpenAdLoadListener (the SDK is served by no registry).
package com.yandex.mobile.ads.appopenad;

import com.yandex.mobile.ads.common.AdRequestError;

public interface AppOpenAdLoadListener {
    void onAdLoaded(AppOpenAd ad);
    void onAdFailedToLoad(AdRequestError error);
}
