// Stand-in for Yandex Mobile Ads' InterstitialAdLoadListener (the SDK is served by no registry).
package com.yandex.mobile.ads.interstitial;

import com.yandex.mobile.ads.common.AdRequestError;

public interface InterstitialAdLoadListener {
    void onAdLoaded(InterstitialAd ad);
    void onAdFailedToLoad(AdRequestError error);
}
