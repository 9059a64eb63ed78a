package com.norrilor.ai.wallpaper.hd.ad;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.norrilor.ai.wallpaper.hd.database.prefs.SharedPref;
import com.norrilor.ai.wallpaper.hd.model.AdConfig;
import com.norrilor.ai.wallpaper.hd.rest.RestAdapter;
import com.yandex.mobile.ads.common.MobileAds;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Fetches the ad config from the server and starts the ad network once the user has answered the
 * consent question. Screens reach the network through getAdProvider(), which is null while ads are
 * not running (no config, ads disabled, premium or ads-free).
 */
public class AdManager {

    private static final String TAG = "AdManager";
    private static final String CONFIG_URL = "https://backend.example/api/v3/ads/config";
    /** How long the SDK gets to report that it is ready before ads start anyway. */
    private static final long INIT_TIMEOUT_MS = 3000;

    private static volatile AdManager instance;
    /** Set while an interstitial load runs, so a second tap starts no second load. */
    private static final AtomicBoolean interstitialLoading = new AtomicBoolean(false);

    private final Application application;
    private final SharedPref sharedPref;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Runnable> readyCallbacks = new ArrayList<>();
    private AdConfig config;
    private boolean configDone;
    private IAdProvider provider;
    private boolean initialized;
    private Runnable initTimeout;
    private boolean rewardedAdShowing;
    private boolean interstitialShowing;
    private int downloadCount;
    private WeakReference<LinearLayout> bannerContainer = new WeakReference<>(null);

    private AdManager(Application application) {
        this.application = application;
        this.sharedPref = new SharedPref(application);
    }

    /** Called once per process from MyApplication: fetches the config in the background. */
    public static void init(@NonNull Application application) {
        AdManager manager = new AdManager(application);
        instance = manager;
        // Counts started activities from the first one on; it shows nothing while there is no provider.
        new AppOpenAdLifecycleObserver(application, manager);
        manager.fetchConfig(new ConfigCallback() {
            @Override
            public void onConfigLoaded(AdConfig adConfig) {
                manager.config = adConfig;
                manager.configDone = true;
                manager.startIfAllowed();
            }

            @Override
            public void onConfigFailed(Exception e) {
                Log.w(TAG, "Ad config unavailable: " + e.getMessage());
                manager.configDone = true;
                manager.startIfAllowed();
            }
        });
    }

    /** The manager MyApplication started; started here if it was not. */
    public static AdManager getInstance(@NonNull Context context) {
        if (instance == null) init((Application) context.getApplicationContext());
        return instance;
    }

    private void fetchConfig(ConfigCallback callback) {
        Request request = new Request.Builder().url(CONFIG_URL).build();
        RestAdapter.getClient("https://backend.example").newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                handler.post(new AdManagerCallbackRunnable(callback, e, 1));
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                try (ResponseBody body = response.body()) {
                    AdConfig adConfig = response.isSuccessful() && body != null
                            ? new Gson().fromJson(body.string(), AdConfig.class) : null;
                    if (adConfig == null) {
                        handler.post(new AdSwitchRunnable(callback, 2));
                    } else {
                        handler.post(new AdManagerCallbackRunnable(callback, adConfig, 0));
                    }
                } catch (Exception e) {
                    handler.post(new AdManagerCallbackRunnable(callback, e, 1));
                }
            }
        });
    }

    /** Stores the consent answer; ad requests made from now on follow it. */
    public void onGdprConsent(boolean personalizedAds) {
        sharedPref.setGdprPersonalizedAdsConsent(personalizedAds);
        sharedPref.setGdprConsentAsked();
        startIfAllowed();
    }

    /**
     * Starts the network once the config is in and consent was asked. Without ads to show, it is
     * ready at once with no provider.
     */
    private void startIfAllowed() {
        if (!configDone || initialized || provider != null || !sharedPref.hasGdprConsentBeenAsked()) return;
        if (config == null || !config.ads_enabled || sharedPref.getIsPremium() || sharedPref.isAdsFreeActive()) {
            markInitialized(this);
            return;
        }
        MobileAds.setUserConsent(sharedPref.getGdprPersonalizedAdsConsent());
        provider = new YandexProvider();
        initTimeout = new AdSwitchRunnable(this, 1);
        handler.postDelayed(initTimeout, INIT_TIMEOUT_MS);
        provider.initialize(application, new AdSwitchRunnable(this, 0));
    }

    public static void markInitializedFromCallback(AdManager manager) {
        manager.handler.removeCallbacks(manager.initTimeout);
        markInitialized(manager);
    }

    /** Runs the callbacks waiting for ads, once; the first call wins. */
    public static void markInitialized(AdManager manager) {
        if (manager.initialized) return;
        manager.initialized = true;
        for (Runnable r : manager.readyCallbacks) r.run();
        manager.readyCallbacks.clear();
    }

    /** Runs the callback on the main thread once ads are started or known not to run. */
    public void whenReady(@NonNull Runnable callback) {
        if (initialized) callback.run();
        else readyCallbacks.add(callback);
    }

    /** The running network, or null while no ads may be shown. */
    @Nullable
    public IAdProvider getAdProvider() {
        if (!initialized || SharedPref.getPremiumFlow().getValue() || SharedPref.getAdFreeActiveFlow().getValue()) {
            return null;
        }
        return provider;
    }

    public String getAppOpenUnitId() {
        return config == null || config.app_open_id == null ? "" : config.app_open_id;
    }

    public String getInterstitialUnitId() {
        return config == null || config.interstitial_id == null ? "" : config.interstitial_id;
    }

    public String getRewardedUnitId() {
        return config == null || config.rewarded_id == null ? "" : config.rewarded_id;
    }

    /** Loads the sticky banner into the container, which app open ads hide while they show. */
    public void loadBanner(@NonNull Activity activity, @NonNull LinearLayout container) {
        IAdProvider p = getAdProvider();
        if (p == null || config.banner_id == null) return;
        bannerContainer = new WeakReference<>(container);
        p.loadBanner(activity, config.banner_id, container);
    }

    /** Releases the banner of the screen that ends. */
    public void destroyBanner() {
        if (provider != null) provider.destroyBanner();
    }

    void setBannerVisible(boolean visible) {
        LinearLayout container = bannerContainer.get();
        if (container != null) container.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setRewardedAdShowing(boolean showing) {
        rewardedAdShowing = showing;
    }

    public void setInterstitialShowing(boolean showing) {
        interstitialShowing = showing;
    }

    /** An app open ad never goes over an interstitial or rewarded ad. */
    boolean isFullScreenAdShowing() {
        return rewardedAdShowing || interstitialShowing;
    }

    public void resetDownloadCount() {
        downloadCount = 0;
    }

    /** True if the caller may start an interstitial load; it must then call markInterstitialLoadComplete. */
    public static boolean tryStartInterstitialLoad() {
        return interstitialLoading.compareAndSet(false, true);
    }

    public static void markInterstitialLoadComplete() {
        interstitialLoading.set(false);
    }

    /** Receives the outcome of the config fetch on the main thread. */
    public interface ConfigCallback {
        void onConfigLoaded(AdConfig config);

        void onConfigFailed(Exception e);

        static void deliverConfig(ConfigCallback callback, AdConfig config) {
            callback.onConfigLoaded(config);
        }

        static void deliverFailure(ConfigCallback callback, Exception e) {
            callback.onConfigFailed(e);
        }

        static void deliverInvalidConfigError(ConfigCallback callback) {
            callback.onConfigFailed(new IllegalStateException("Invalid ad config"));
        }
    }
}
