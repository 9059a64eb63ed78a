// Stand-in for Yandex Mobile Ads' MobileAds (the SDK is served by no registry): initialisation
// reports completion on the main looper; the user's consent is kept for the ad requests.
package com.yandex.mobile.ads.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class MobileAds {
    private static volatile boolean userConsent;

    private MobileAds() {}

    public static void initialize(Context context, InitializationListener listener) {
        new Handler(Looper.getMainLooper()).post(listener::onInitializationCompleted);
    }

    public static void setUserConsent(boolean consent) {
        userConsent = consent;
    }

    /** Whether ad requests may be personalised, as last set by setUserConsent. */
    public static boolean getUserConsent() {
        return userConsent;
    }
}
