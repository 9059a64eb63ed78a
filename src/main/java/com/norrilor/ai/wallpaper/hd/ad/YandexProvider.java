/*
 * Adapts the Yandex Mobile Ads SDK to IAdProvider for banner, app open, interstitial and rewarded
 * ads. initialize starts the SDK and creates the three full-screen loaders, and each load method
 * also creates its loader lazily, so loads still work if they arrive first. App open ads are
 * loaded and cached with a timestamp, then shown later by showAppOpen while under four hours old;
 * interstitial and rewarded ads are shown as soon as their load succeeds. Full-screen paths report
 * through the caller's Runnable or RewardedAdListener on empty ad unit ids, load failures, show
 * failures and dismissal, and clear the held ad once it closes.
 */
package com.norrilor.ai.wallpaper.hd.ad;

import android.app.Activity;
import android.content.Context;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yandex.mobile.ads.appopenad.AppOpenAd;
import com.yandex.mobile.ads.appopenad.AppOpenAdEventListener;
import com.yandex.mobile.ads.appopenad.AppOpenAdLoadListener;
import com.yandex.mobile.ads.appopenad.AppOpenAdLoader;
import com.yandex.mobile.ads.banner.BannerAdEventListener;
import com.yandex.mobile.ads.banner.BannerAdSize;
import com.yandex.mobile.ads.banner.BannerAdView;
import com.yandex.mobile.ads.common.AdError;
import com.yandex.mobile.ads.common.AdRequest;
import com.yandex.mobile.ads.common.AdRequestConfiguration;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.ImpressionData;
import com.yandex.mobile.ads.common.MobileAds;
import com.yandex.mobile.ads.interstitial.InterstitialAd;
import com.yandex.mobile.ads.interstitial.InterstitialAdEventListener;
import com.yandex.mobile.ads.interstitial.InterstitialAdLoadListener;
import com.yandex.mobile.ads.interstitial.InterstitialAdLoader;
import com.yandex.mobile.ads.rewarded.Reward;
import com.yandex.mobile.ads.rewarded.RewardedAd;
import com.yandex.mobile.ads.rewarded.RewardedAdEventListener;
import com.yandex.mobile.ads.rewarded.RewardedAdLoadListener;
import com.yandex.mobile.ads.rewarded.RewardedAdLoader;

public class YandexProvider implements IAdProvider {

    private static final String TAG = "YandexProvider";
    /**
     * Loaders are created in initialize's completion callback, or lazily by the matching load
     * method when that runs first.
     */
    private InterstitialAdLoader mInterstitialLoader;
    private RewardedAdLoader mRewardedLoader;
    /**
     * Hold the current ad from a successful load until dismissal or show failure; null means no ad
     * is held, which the isReady checks rely on.
     */
    private InterstitialAd mInterstitialAd;
    private RewardedAd mRewardedAd;
    /**
     * Guards only the app open path: true from the moment showAppOpen hands the ad to the SDK
     * until it reports dismissal or show failure, so a second showAppOpen call meanwhile returns
     * at once.
     */
    private boolean mIsShowingAd = false;
    private BannerAdView mBannerAd;
    private AppOpenAdLoader mAppOpenLoader;
    private AppOpenAd mAppOpenAd;
    /**
     * Wall-clock millis of the last successful app open load; 0 means nothing is loaded and makes
     * isAppOpenReady return false.
     */
    private long mAppOpenLoadTime = 0;

    /**
     * The loaders are assigned inside the SDK's completion callback before
     * onInitializationComplete runs, so that callback sees them set; if MobileAds.initialize
     * throws, the callback still runs but the loaders stay null until a load method builds one.
     */
    @Override
    public void initialize(@NonNull Context context, @Nullable Runnable onInitializationComplete) {
        try {
            MobileAds.initialize(context, () -> {
                mInterstitialLoader = new InterstitialAdLoader(context);
                mRewardedLoader = new RewardedAdLoader(context);
                mAppOpenLoader = new AppOpenAdLoader(context);
                if (onInitializationComplete != null) {
                    onInitializationComplete.run();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            if (onInitializationComplete != null) {
                onInitializationComplete.run();
            }
        }
    }

    @Override
    public void loadBanner(@NonNull Activity activity, @NonNull String adUnitId, @NonNull LinearLayout container) {
        // A null or empty ad unit returns without creating a view or touching the container, and
        // there is no callback to report it.
        if ((adUnitId == null || adUnitId.isEmpty())) {
            return;
        }
        mBannerAd = new BannerAdView(activity);
        // Each load's callback places its own banner, even once a later load replaced mBannerAd.
        final BannerAdView bannerAd = mBannerAd;
        mBannerAd.setAdUnitId(adUnitId);

        // Sticky banner sized to the screen width in dp.
        int widthPixels = activity.getResources().getDisplayMetrics().widthPixels;
        float density = activity.getResources().getDisplayMetrics().density;
        // Pixels divided by density give dp, truncated by the cast: a 1080 px screen at density
        // 2.75 gives 392.7, so the banner is asked for at 392 dp.
        int widthInDp = (int) (widthPixels / density);
        mBannerAd.setAdSize(BannerAdSize.stickySize(activity, widthInDp));

        mBannerAd.setBannerAdEventListener(new BannerAdEventListener() {
            @Override public void onAdLoaded() {
                // Clearing the container first leaves exactly one banner in it each time a load
                // succeeds.
                container.removeAllViews();
                container.addView(bannerAd);
            }
            @Override public void onAdFailedToLoad(@NonNull AdRequestError adRequestError) {
            }
            @Override public void onAdClicked() {}
            @Override public void onLeftApplication() {}
            @Override public void onReturnedToApplication() {}
            @Override public void onImpression(@Nullable ImpressionData impressionData) {}
        });

        // Loading is asynchronous; the banner joins the layout only in onAdLoaded, and a failed
        // load leaves the container as it was.
        mBannerAd.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public void loadAppOpen(@NonNull final Activity activity, @NonNull String adUnitId, @Nullable final Runnable onAdLoaded) {
        // The callback runs even when nothing can be requested, so callers waiting on it always
        // move on.
        if (adUnitId == null || adUnitId.isEmpty()) {
            if (onAdLoaded != null) onAdLoaded.run();
            return;
        }

        // A loaded app open ad stays usable for four hours.
        if (mAppOpenAd != null && mAppOpenLoadTime != 0 && (System.currentTimeMillis() - mAppOpenLoadTime < 4 * 3600 * 1000)) {
            // A cached, unexpired ad is reused and no new request is made.
            if (onAdLoaded != null) onAdLoaded.run();
            return;
        }

        if (mAppOpenLoader == null) {
            mAppOpenLoader = new AppOpenAdLoader(activity);
        }

        AdRequestConfiguration adRequestConfiguration = new AdRequestConfiguration.Builder(adUnitId).build();
        // setAdLoadListener replaces the listener on the shared loader, so results delivered after
        // a newer loadAppOpen call go to that newer call's callback.
        mAppOpenLoader.setAdLoadListener(new AppOpenAdLoadListener() {
            @Override
            public void onAdLoaded(@NonNull final AppOpenAd appOpenAd) {
                mAppOpenAd = appOpenAd;
                // The timestamp starts the four-hour window that isAppOpenReady checks.
                mAppOpenLoadTime = System.currentTimeMillis();
                if (onAdLoaded != null) onAdLoaded.run();
            }

            @Override
            public void onAdFailedToLoad(@NonNull AdRequestError adRequestError) {
                // Resetting both fields makes isAppOpenReady false, and the callback still runs so
                // the caller is not left waiting on a failed load.
                mAppOpenAd = null;
                mAppOpenLoadTime = 0;
                if (onAdLoaded != null) onAdLoaded.run();
            }
        });
        mAppOpenLoader.loadAd(adRequestConfiguration);
    }

    /**
     * Every early return runs onAdDismissed at once, and the shown ad runs it once more on
     * dismissal or show failure, so the caller always gets one signal to continue.
     */
    @Override
    public void showAppOpen(@NonNull Activity activity, @Nullable Runnable onAdDismissed) {
        isAppOpenReady();
        if (mIsShowingAd) {
            if (onAdDismissed != null) onAdDismissed.run();
            return;
        }
        // This check also rejects ads past the four-hour window, not only missing ones.
        if (!isAppOpenReady()) {
            if (onAdDismissed != null) onAdDismissed.run();
            return;
        }

        if (mAppOpenAd == null) {
            if (onAdDismissed != null) onAdDismissed.run();
            return;
        }

        // Showing over a finishing or destroyed activity is skipped and reported as a dismissal.
        if (activity.isFinishing() || activity.isDestroyed()) {
            if (onAdDismissed != null) onAdDismissed.run();
            return;
        }

        // Set before show so any showAppOpen call made before the ad closes returns early through
        // the mIsShowingAd check.
        mIsShowingAd = true;

        mAppOpenAd.setAdEventListener(new AppOpenAdEventListener() {
            @Override
            public void onAdDismissed() {
                // Clearing the ad and its timestamp makes the next loadAppOpen request a fresh ad
                // instead of returning early on the one just shown.
                mIsShowingAd = false;
                mAppOpenAd = null;
                mAppOpenLoadTime = 0;
                if (onAdDismissed != null) onAdDismissed.run();
            }

            @Override
            public void onAdFailedToShow(@NonNull AdError adError) {
                mIsShowingAd = false;
                mAppOpenAd = null;
                mAppOpenLoadTime = 0;
                if (onAdDismissed != null) onAdDismissed.run();
            }

            @Override public void onAdShown() {}
            @Override public void onAdClicked() {}
            @Override public void onAdImpression(@Nullable ImpressionData impressionData) {}
        });
        mAppOpenAd.show(activity);
    }

    @Override
    public boolean isAppOpenReady() {
        // With the int product 4 * 3600 * 1000 = 14,400,000 ms, an ad loaded at time t is ready
        // until t + 14,400,000; a load time of 0 always means not ready.
        return mAppOpenAd != null && mAppOpenLoadTime != 0 &&
                (System.currentTimeMillis() - mAppOpenLoadTime < 4 * 3600 * 1000);
    }

    /**
     * Destroys only the view most recently made by loadBanner and drops the reference, so a
     * repeated call does nothing.
     */
    public void destroyBanner() {
        if (mBannerAd != null) {
            mBannerAd.destroy();
            mBannerAd = null;
        }
    }

    /**
     * Only the ad reference is cleared; mAppOpenLoadTime stays, but isAppOpenReady still returns
     * false because it checks the ad for null first.
     */
    public void destroyAppOpen() {
        mAppOpenAd = null;
    }
    /**
     * Loads and then shows immediately; onAdDismissedOrFailed runs on an empty ad unit, a failed
     * load, dismissal, a failed show, or an exception thrown while the load is being set up.
     */
    @Override
    public void loadInterstitial(@NonNull Activity activity, @NonNull String adUnitId, @Nullable final Runnable onAdDismissedOrFailed) {
        try {
            if (adUnitId == null || adUnitId.isEmpty()) {
                if (onAdDismissedOrFailed != null) onAdDismissedOrFailed.run();
                return;
            }

            if (mInterstitialLoader == null) {
                mInterstitialLoader = new InterstitialAdLoader(activity);
            }

            AdRequestConfiguration adRequestConfiguration = new AdRequestConfiguration.Builder(adUnitId).build();
            mInterstitialLoader.setAdLoadListener(new InterstitialAdLoadListener() {
                @Override
                public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                    mInterstitialAd = interstitialAd;
                    mInterstitialAd.setAdEventListener(new InterstitialAdEventListener() {
                        @Override
                        public void onAdDismissed() {
                            mInterstitialAd = null;
                            if (onAdDismissedOrFailed != null) onAdDismissedOrFailed.run();
                        }

                        @Override
                        public void onAdFailedToShow(@NonNull AdError adError) {
                            mInterstitialAd = null;
                            if (onAdDismissedOrFailed != null) onAdDismissedOrFailed.run();
                        }

                        @Override public void onAdShown() {}
                        @Override public void onAdClicked() {}
                        @Override public void onAdImpression(@Nullable ImpressionData impressionData) {}
                    });
                    // The ad is shown from the load callback using the activity passed to this
                    // call.
                    mInterstitialAd.show(activity);
                }

                @Override
                public void onAdFailedToLoad(@NonNull AdRequestError adRequestError) {
                    mInterstitialAd = null;
                    if (onAdDismissedOrFailed != null) onAdDismissedOrFailed.run();
                }
            });
            mInterstitialLoader.loadAd(adRequestConfiguration);
        } catch (Exception e) {
            e.printStackTrace();
            if (onAdDismissedOrFailed != null) {
                onAdDismissedOrFailed.run();
            }
        }
    }

    /**
     * Loads and shows at once; the listener gets onRewardedAdError for an empty ad unit, a failed
     * load or a failed show, onRewardedAdComplete when a reward is granted, and
     * onRewardedAdDismissed when the ad closes.
     */
    @Override
    public void loadRewarded(@NonNull Activity activity, @NonNull String adUnitId, @Nullable final RewardedAdListener listener) {
        if (adUnitId == null || adUnitId.isEmpty()) {
            if (listener != null) listener.onRewardedAdError();
            return;
        }

        if (mRewardedLoader == null) {
            mRewardedLoader = new RewardedAdLoader(activity);
        }

        AdRequestConfiguration adRequestConfiguration = new AdRequestConfiguration.Builder(adUnitId).build();
        mRewardedLoader.setAdLoadListener(new RewardedAdLoadListener() {
            @Override
            public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                mRewardedAd = rewardedAd;
                mRewardedAd.setAdEventListener(new RewardedAdEventListener() {
                    @Override
                    public void onAdDismissed() {
                        mRewardedAd = null;
                        if (listener != null) listener.onRewardedAdDismissed();
                    }

                    @Override
                    public void onAdFailedToShow(@NonNull AdError adError) {
                        mRewardedAd = null;
                        if (listener != null) listener.onRewardedAdError();
                    }

                    @Override
                    public void onRewarded(@NonNull Reward reward) {
                        // The ad is kept here; only dismissal or a failed show clears mRewardedAd.
                        if (listener != null) listener.onRewardedAdComplete();
                    }

                    @Override public void onAdShown() {}
                    @Override public void onAdClicked() {}
                    @Override public void onAdImpression(@Nullable ImpressionData impressionData) {}
                });
                mRewardedAd.show(activity);
            }

            @Override
            public void onAdFailedToLoad(@NonNull AdRequestError adRequestError) {
                mRewardedAd = null;
                if (listener != null) listener.onRewardedAdError();
            }
        });
        mRewardedLoader.loadAd(adRequestConfiguration);
    }

    /**
     * Replaces the stored ad's event listener, so its dismissal reports to onAdDismissed rather
     * than the callback given to loadInterstitial.
     */
    public void showInterstitial(@NonNull Activity activity, @Nullable final Runnable onAdDismissed) {
        if (mInterstitialAd != null) {
            mInterstitialAd.setAdEventListener(new InterstitialAdEventListener() {
                @Override
                public void onAdDismissed() {
                    mInterstitialAd = null;
                    if (onAdDismissed != null) onAdDismissed.run();
                }

                @Override
                public void onAdFailedToShow(@NonNull AdError adError) {
                    mInterstitialAd = null;
                    if (onAdDismissed != null) onAdDismissed.run();
                }

                @Override public void onAdShown() {}
                @Override public void onAdClicked() {}
                @Override public void onAdImpression(@Nullable ImpressionData impressionData) {}
            });
            mInterstitialAd.show(activity);
        } else {
            // With no ad held the callback runs immediately, just as when an ad is dismissed.
            if (onAdDismissed != null) onAdDismissed.run();
        }
    }

    /**
     * Replaces the stored ad's event listener the same way showInterstitial does; with no ad held
     * the listener receives onRewardedAdError.
     */
    public void showRewarded(@NonNull Activity activity, @Nullable final RewardedAdListener listener) {
        if (mRewardedAd != null) {
            mRewardedAd.setAdEventListener(new RewardedAdEventListener() {
                @Override
                public void onAdDismissed() {
                    mRewardedAd = null;
                    if (listener != null) listener.onRewardedAdDismissed();
                }

                @Override
                public void onAdFailedToShow(@NonNull AdError adError) {
                    mRewardedAd = null;
                    if (listener != null) listener.onRewardedAdError();
                }

                @Override
                public void onRewarded(@NonNull Reward reward) {
                    if (listener != null) listener.onRewardedAdComplete();
                }

                @Override public void onAdShown() {}
                @Override public void onAdClicked() {}
                @Override public void onAdImpression(@Nullable ImpressionData impressionData) {}
            });
            mRewardedAd.show(activity);
        } else {
            if (listener != null) listener.onRewardedAdError();
        }
    }

    public boolean isInterstitialReady() {
        return mInterstitialAd != null;
    }

    /**
     * Same null test as isRewardedAdLoaded.
     */
    public boolean isRewardedReady() {
        return mRewardedAd != null;
    }

    @Override
    public boolean isRewardedAdLoaded() {
        return mRewardedAd != null;
    }
}
