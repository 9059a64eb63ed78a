/*
 * Hands out Retrofit ApiInterface instances that share one OkHttpClient. After initCache receives
 * a Context, callers get a client with a 10 MB disk cache; before that, a cache-less fallback is
 * built on first use. Both clients use 30-second timeouts and retry HTTP 429 replies through
 * RateLimitInterceptor. The volatile fields allow lock-free reads, and clientLock builds each
 * client at most once.
 */
package com.norrilor.ai.wallpaper.hd.rest;

import android.content.Context;

import com.norrilor.ai.wallpaper.hd.util.Tools;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * REST adapter with OkHttp caching, timeout configuration,
 * and rate-limit interceptor for poor network handling.
 */
public class RestAdapter {

    /** Cache size: 10 MB */
    private static final long CACHE_SIZE = 10L * 1024 * 1024;

    /** Shared OkHttpClient instance (lazy-initialized) */
    private static volatile OkHttpClient fallbackClient;

    /** Shared OkHttpClient instance with cache (initialized via initCache) */
    private static volatile OkHttpClient cachedClient;

    /** Lock object for thread-safe initialization */
    private static final Object clientLock = new Object();

    private static volatile Context appContext;

    public static OkHttpClient getClient(String server) {
        return getClientInternal();
    }

    public static void initCache(Context context) {
        // Keeps the application context rather than the caller's, so an Activity passed in is not
        // retained by this static field.
        appContext = context.getApplicationContext();
        synchronized (clientLock) {
            if (cachedClient == null) {
                File cacheDir = new File(appContext.getCacheDir(), "http_cache");
                Cache cache = new Cache(cacheDir, CACHE_SIZE);

                cachedClient = new OkHttpClient.Builder()
                        .connectTimeout(30, TimeUnit.SECONDS)
                        .writeTimeout(30, TimeUnit.SECONDS)
                        .readTimeout(30, TimeUnit.SECONDS)
                        .addInterceptor(new RateLimitInterceptor())
                        .cache(cache)
                        .build();
            }
        }
    }

    private static OkHttpClient getClientInternal() {
        // If cache was initialized, use cached client
        if (cachedClient != null) {
            return cachedClient;
        }

        // Try to auto-init with stored context
        Context ctx = appContext;
        // initCache stores appContext before its locked build, so this thread may see the context
        // while cachedClient is still null; calling initCache here waits on the lock for that
        // build to finish.
        if (ctx != null) {
            initCache(ctx);
            if (cachedClient != null) {
                return cachedClient;
            }
        }

        // Fallback: shared client without cache
        if (fallbackClient == null) {
            // Rechecked under the lock so two threads that both passed the first check don't each
            // build a client.
            synchronized (clientLock) {
                if (fallbackClient == null) {
                    fallbackClient = new OkHttpClient.Builder()
                            .connectTimeout(30, TimeUnit.SECONDS)
                            .writeTimeout(30, TimeUnit.SECONDS)
                            .readTimeout(30, TimeUnit.SECONDS)
                            .addInterceptor(new RateLimitInterceptor())
                            .build();
                }
            }
        }
        return fallbackClient;
    }

    public static ApiInterface createAPI(String server) {
        // Retrofit needs a base URL ending in a slash; ApiInterface paths then resolve under
        // server plus /api/v1/.
        return new Retrofit.Builder()
                .baseUrl(server + "/api/v1/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(getClientInternal())
                .build().create(ApiInterface.class);
    }

    public static ApiInterface verifyAPI(String server) {
        // Like createAPI, but the base URL is the Tools.decode result for server, with no suffix
        // added.
        return new Retrofit.Builder()
                .baseUrl(Tools.decode(server))
                .addConverterFactory(GsonConverterFactory.create())
                .client(getClientInternal())
                .build().create(ApiInterface.class);
    }
}
