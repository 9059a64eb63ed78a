// Stand-in for Yandex Mobile Ads' RewardedAdEventListener (the SDK is served by no registry).
package com.yandex.mobile.ads.rewarded;

import com.yandex.mobile.ads.common.AdError;
import com.yandex.mobile.ads.common.ImpressionData;

public interface RewardedAdEventListener {
    void onAdShown();
    void onAdFailedToShow(AdError error);
    void onAdDismissed();
    void onAdClicked();
    void onAdImpression(ImpressionData impressionData);
    void onRewarded(Reward reward);
}
