package com.norrilor.ai.wallpaper.hd.util

import android.content.Context
import com.norrilor.ai.wallpaper.hd.callback.CallbackCategory
import com.norrilor.ai.wallpaper.hd.callback.CallbackWallpaper
import com.norrilor.ai.wallpaper.hd.model.Category
import com.norrilor.ai.wallpaper.hd.model.Wallpaper
import com.norrilor.ai.wallpaper.hd.rest.RestAdapter
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Orchestrates the startup-data preload.
 *
 * This preloader:
 *  1. Fetches API data (categories + wallpapers) via Retrofit → RequestThrottler cache
 *  2. THEN warms the first 16 images (or video posters) and waits up to 6 seconds for them.
 */
object DataPreloader {

    private const val TAG = "DataPreloader"

    @Volatile var preloadedCategories: List<Category>? = null
        private set
    @Volatile var preloadedWallpapers: List<Wallpaper>? = null
        private set
    @Volatile var preloadedWallpapersCount: Int = 0
        private set

    private val isPreloading = AtomicBoolean(false)
    private val preloadComplete = AtomicBoolean(false)

    /** True once a preload run has finished. */
    fun isReady(): Boolean = preloadComplete.get()

    /**
     * Start the full preload. Non-blocking.
     * @param baseUrl  the API base URL
     * @param onComplete called when everything is done (on a background thread after a fresh preload)
     */
    fun preloadAll(context: Context, baseUrl: String, onComplete: (() -> Unit)? = null) {
        // getAndSet lets exactly one caller through. A caller arriving while a run is active
        // returns here, and its onComplete is never invoked.
        if (isPreloading.getAndSet(true)) return // already running
        // A run already finished. Clear the flag just set and call onComplete right away on the
        // caller's thread.
        if (preloadComplete.get()) {
            isPreloading.set(false)
            onComplete?.invoke()
            return
        }

        // Gate thread: wait for 2 API calls (categories + wallpapers) before image warm-up
        val latch = CountDownLatch(2)

        // Phase 1: Fetch API data via Retrofit → lands in RequestThrottler cache, under the first
        // tab's request (DefaultMenus' New)
        preloadWallpapers(baseUrl, Constant.Filter.BOTH, Constant.Order.RECENT) {
            // Each fetch calls onDone exactly once, whether it hits the cache, succeeds, gets a
            // non-ok body or fails, so the two countdowns always happen.
            latch.countDown()
        }
        preloadCategories(baseUrl) {
            latch.countDown()
        }

        Thread {
            // Waits at most 8 s. On timeout or interrupt it goes on with whatever
            // preloadedWallpapers holds then, possibly null, which yields no items.
            try { latch.await(8, TimeUnit.SECONDS) } catch (_: InterruptedException) { /* proceed */ }

            // Phase 2: Warm the first images.
            // Build prefetch items from our cached wallpaper list so we can mark video items.
            val wallpapers = preloadedWallpapers?.take(16)
            val items = ArrayList<PreloadItem>()
            wallpapers?.forEach { wp ->
                val pi = computePreloadItem(wp, baseUrl)
                // Empty URLs are dropped so that every item counted below gets a preload call that
                // can count it down.
                if (pi.url.isNotEmpty()) items.add(pi)
            }

            // Sized to the items actually queued. With zero items the await below returns at once.
            val imgLatch = CountDownLatch(items.size)
            items.forEach {
                if (it.isVideo) {
                    ImageLoaderProvider.preloadVideo(context, it.url, it.cacheKey) {
                        imgLatch.countDown()
                    }
                } else {
                    ImageLoaderProvider.preloadWithCallback(context, it.url) {
                        imgLatch.countDown()
                    }
                }
            }
            // Image warm-up is capped at 6 s. Slow or failed loads just stop blocking completion.
            try { imgLatch.await(6, TimeUnit.SECONDS) } catch (_: InterruptedException) { /* proceed */ }

            // Mark complete before clearing isPreloading. In the other order, a caller in between
            // would see neither flag set and start a second run.
            preloadComplete.set(true)
            isPreloading.set(false)
            // Runs on this background thread, not the caller's.
            onComplete?.invoke()
        }.start()
    }

    /** Value carrier for prefetch decisions, including video/image discrimination. */
    data class PreloadItem(val url: String, val isVideo: Boolean, val cacheKey: String)

    private fun computePreloadItem(wp: Wallpaper, baseUrl: String): PreloadItem {
        /**
         * Null fields become empty strings, so the checks below need no null handling.
         */
        val type = wp.type ?: ""
        val uploadFile = wp.image_upload ?: ""
        val legacyUrl = wp.image_url ?: ""
        val mime = wp.mime ?: ""
        val isVideo = mime.contains("mp4") || mime.contains("octet-stream") ||
            uploadFile.endsWith(".mp4") || legacyUrl.endsWith(".mp4")
        // Prefer the thumbnail when the wallpaper has one
        if (!wp.image_thumb.isNullOrEmpty()) {
            val thumb = wp.image_thumb!!
            // A relative thumb name is resolved under the thumbs folder, e.g. "a.jpg" becomes
            // "$baseUrl/upload/thumbs/a.jpg". Thumbs are always preloaded as images, even for
            // video items.
            val finalThumb = if (thumb.startsWith("http")) thumb else "$baseUrl/upload/thumbs/$thumb"
            return PreloadItem(finalThumb, isVideo = false, cacheKey = "t_${wp.image_id}_300")
        }
        // Otherwise the uploaded file, or the external URL for url-type items
        val finalUrl = if ("url" != type && uploadFile.isNotEmpty()) "$baseUrl/upload/$uploadFile" else legacyUrl
        return PreloadItem(finalUrl, isVideo, cacheKey = "t_${wp.image_id}_300")
    }

    /** Reset so a fresh load can be done. */
    fun reset() {
        // Clearing both flags lets the next preloadAll do a full run.
        preloadComplete.set(false)
        isPreloading.set(false)
        preloadedWallpapers = null
        preloadedWallpapersCount = 0
        preloadedCategories = null
    }

    private fun preloadCategories(baseUrl: String, onDone: () -> Unit) {
        val apiInterface = RestAdapter.createAPI(baseUrl)
        val cacheKey = RequestThrottler.categoryKey()
        val cached = RequestThrottler.getCached<List<Category>>(cacheKey)
        if (cached != null) {
            preloadedCategories = cached
            onDone()
            return
        }
        apiInterface.getCategories().enqueue(object : Callback<CallbackCategory> {
            override fun onResponse(call: Call<CallbackCategory>, response: Response<CallbackCategory>) {
                val body = response.body()
                // Only an "ok" body updates state and cache. Any other outcome keeps the earlier
                // values but still signals done.
                if (response.isSuccessful && body != null && body.status == "ok") {
                    preloadedCategories = body.categories
                    RequestThrottler.cache(cacheKey, body.categories)
                }
                onDone()
            }
            override fun onFailure(call: Call<CallbackCategory>, t: Throwable) {
                onDone()
            }
        })
    }

    private fun preloadWallpapers(baseUrl: String, filter: String, order: String, onDone: () -> Unit) {
        val apiInterface = RestAdapter.createAPI(baseUrl)
        // The key must describe the same request as below (page 1, this filter and order, empty
        // last argument), or cache hits and stored entries diverge.
        val cacheKey = RequestThrottler.wallpaperKey(1, filter, order, "")
        val cached = RequestThrottler.getCached<Pair<List<Wallpaper>, Int>>(cacheKey)
        if (cached != null) {
            preloadedWallpapers = cached.first
            preloadedWallpapersCount = cached.second
            onDone()
            return
        }
        // Asks for 12 per page, so take(16) above warms at most 12 from a fresh fetch.
        apiInterface.getWallpapers(1, 12, filter, order, "")
            .enqueue(object : Callback<CallbackWallpaper> {
                override fun onResponse(call: Call<CallbackWallpaper>, response: Response<CallbackWallpaper>) {
                    val body = response.body()
                    if (response.isSuccessful && body != null && body.status == "ok") {
                        preloadedWallpapers = body.posts
                        preloadedWallpapersCount = body.count_total
                        // The list and total are stored together so a cache hit restores both.
                        RequestThrottler.cache(cacheKey, Pair(body.posts, body.count_total))
                    }
                    onDone()
                }
                override fun onFailure(call: Call<CallbackWallpaper>, t: Throwable) {
                    onDone()
                }
            })
    }
}
