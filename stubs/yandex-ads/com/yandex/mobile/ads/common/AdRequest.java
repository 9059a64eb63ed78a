// Stand-in for Yandex Mobile Ads' AdRequest (the SDK is served by no registry): a banner request
// carrying the user's consent at the time it was built.
package com.yandex.mobile.ads.common;

public final class AdRequest {
    public final boolean personalized;

    private AdRequest(boolean personalized) {
        this.personalized = personalized;
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest(MobileAds.getUserConsent());
        }
    }
}
