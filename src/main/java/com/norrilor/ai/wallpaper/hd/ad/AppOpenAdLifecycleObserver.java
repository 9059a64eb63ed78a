package com.norrilor.ai.wallpaper.hd.ad;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Shows an app open ad when the app comes back from the background (the splash covers the cold
 * start). The banner is hidden while the ad is on screen and restored when it closes.
 */
public class AppOpenAdLifecycleObserver implements Application.ActivityLifecycleCallbacks {

    private final AdManager adManager;
    private Activity currentActivity;
    private int startedActivities;
    private boolean wasInBackground;

    AppOpenAdLifecycleObserver(Application application, AdManager adManager) {
        this.adManager = adManager;
        application.registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        currentActivity = activity;
        if (startedActivities++ == 0 && wasInBackground) {
            wasInBackground = false;
            onMoveToForeground(activity);
        }
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        if (--startedActivities == 0) wasInBackground = true;
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        if (currentActivity == activity) currentActivity = null;
    }

    @Override public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {}
    @Override public void onActivityPaused(@NonNull Activity activity) {}
    @Override public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {}

    /** A ready ad shows at once; otherwise one is loaded and shown if the activity is still in front. */
    private void onMoveToForeground(Activity activity) {
        IAdProvider provider = adManager.getAdProvider();
        if (provider == null || adManager.isFullScreenAdShowing()) return;
        if (provider.isAppOpenReady()) {
            show(provider, activity, 1);
            return;
        }
        provider.loadAppOpen(activity, adManager.getAppOpenUnitId(), () -> {
            if (currentActivity == activity && provider.isAppOpenReady()) show(provider, activity, 0);
        });
    }

    private void show(IAdProvider provider, Activity activity, int kind) {
        adManager.setBannerVisible(false);
        provider.showAppOpen(activity, new AppOpenObserverRunnable(this, kind));
    }

    public static void restoreBannerOnDismiss(AppOpenAdLifecycleObserver observer) {
        observer.adManager.setBannerVisible(true);
    }

    /** Also loads the next ad, so the next return to the app has one ready. */
    public static void restoreBannerAndLoadNext(AppOpenAdLifecycleObserver observer) {
        restoreBannerOnDismiss(observer);
        IAdProvider provider = observer.adManager.getAdProvider();
        Activity activity = observer.currentActivity;
        if (provider != null && activity != null) {
            provider.loadAppOpen(activity, observer.adManager.getAppOpenUnitId(), null);
        }
    }
}
