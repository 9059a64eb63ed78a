/*
 * Static handlers that other classes forward AdMob callbacks to. Finishing initialization is only
 * logged. An earned reward calls the given listener.
 */
package com.norrilor.ai.wallpaper.hd.util;

import android.util.Log;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.rewarded.RewardItem;

/**
 * AdMob callbacks forwarded by AdsInitListener and ListenerAdapter.
 */
public final class AdsManager {

    private static final String TAG = "AdsManager";

    private AdsManager() {}

    public static void handleInitializationComplete(InitializationStatus status) {
        Log.d(TAG, "AdMob initialized: " + status);
    }

    public static void handleUserEarnedReward(OnRewardedAdCompleteListener listener, RewardItem rewardItem) {
        // The reward item's type and amount are not read, so any reward completes the listener.
        listener.onRewardedAdComplete();
    }

    public interface OnRewardedAdCompleteListener {
        void onRewardedAdComplete();
    }
}
