// Stand-in for Yandex Mobile Ads' AdRequestConfiguration (the SDK is served by no registry): a
// full-screen ad request for one unit, carrying the user's consent at the time it was built.
package com.yandex.mobile.ads.common;

public final class AdRequestConfiguration {
    public final String adUnitId;
    public final boolean personalized;

    private AdRequestConfiguration(String adUnitId) {
        this.adUnitId = adUnitId;
        this.personalized = MobileAds.getUserConsent();
    }

    public static final class Builder {
        private final String adUnitId;

        public Builder(String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public AdRequestConfiguration build() {
            return new AdRequestConfiguration(adUnitId);
        }
    }
}
