// Stand-in for Yandex Mobile Ads' Reward (the SDK is served by no registry).
package com.yandex.mobile.ads.rewarded;

public interface Reward {
    int getAmount();
    String getType();
}
