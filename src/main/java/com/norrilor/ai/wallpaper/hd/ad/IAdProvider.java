/*
 * AdManager creates one implementation and calls initialize with a completion runnable that it
 * races against its own timeout. Screens and the app open observer then reach it only through
 * AdManager.getAdProvider.
 */
package com.norrilor.ai.wallpaper.hd.ad;

import android.app.Activity;
import android.content.Context;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * One ad network behind AdManager: banner, app open, interstitial and rewarded formats.
 */
public interface IAdProvider {

    void initialize(@NonNull Context context, @Nullable Runnable onInitializationComplete);

    void loadBanner(@NonNull Activity activity, @NonNull String adUnitId, @NonNull LinearLayout container);

    void destroyBanner();

    /**
     * A null onAdLoaded means preload only. The observer still checks isAppOpenReady inside the
     * callback before it shows anything.
     */
    void loadAppOpen(@NonNull Activity activity, @NonNull String adUnitId, @Nullable Runnable onAdLoaded);

    /**
     * The observer hides the banner right before it calls this.
     */
    void showAppOpen(@NonNull Activity activity, @Nullable Runnable onAdDismissed);

    boolean isAppOpenReady();

    void loadInterstitial(@NonNull Activity activity, @NonNull String adUnitId, @Nullable Runnable onAdDismissedOrFailed);

    void loadRewarded(@NonNull Activity activity, @NonNull String adUnitId, @Nullable RewardedAdListener listener);

    boolean isRewardedAdLoaded();

    interface RewardedAdListener {
        void onRewardedAdComplete();

        void onRewardedAdDismissed();

        void onRewardedAdError();
    }
}
