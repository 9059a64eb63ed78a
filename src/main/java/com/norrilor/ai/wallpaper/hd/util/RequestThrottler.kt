package com.norrilor.ai.wallpaper.hd.util

import android.util.LruCache
import java.util.concurrent.ConcurrentHashMap

/**
 * Throttles repeated requests per key and keeps a simple in-memory response cache.
 */
object RequestThrottler {

    private val lastRequestTimes = ConcurrentHashMap<String, Long>()
    /**
     * Holds at most 50 entries; the least recently used is evicted beyond that.
     */
    private val responseCache = LruCache<String, CachedResponse>(50)

    private const val MIN_REQUEST_INTERVAL_MS = 500L
    private const val CACHE_VALIDITY_MS = 30_000L       // 30 seconds

    data class CachedResponse(val data: Any, val timestamp: Long)

    fun shouldThrottle(key: String): Boolean {
        val currentTime = System.currentTimeMillis()
        /**
         * A key never marked counts as last requested at 0, so its first request is not throttled.
         */
        val lastTime = lastRequestTimes[key] ?: 0L
        /**
         * Example: marked at 1000 ms, checked at 1400 gives 400 < 500 (throttled), at 1500 it is
         * allowed.
         */
        return (currentTime - lastTime) < MIN_REQUEST_INTERVAL_MS
    }

    fun markRequest(key: String) {
        lastRequestTimes[key] = System.currentTimeMillis()
    }

    /**
     * Returns a cached response if valid, otherwise null.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> getCached(key: String): T? {
        val cached = responseCache[key] ?: return null
        // Expired entries are dropped on read; one exactly 30,000 ms old is still returned.
        if (System.currentTimeMillis() - cached.timestamp > CACHE_VALIDITY_MS) {
            responseCache.remove(key)
            return null
        }
        // Unchecked cast: callers must ask for the type stored under this key.
        return cached.data as T
    }

    /**
     * Store a response in cache.
     */
    fun <T : Any> cache(key: String, data: T) {
        responseCache.put(key, CachedResponse(data, System.currentTimeMillis()))
    }

    fun clearAll() {
        lastRequestTimes.clear()
        responseCache.evictAll()
    }

    /** Invalidate a specific cache entry */
    fun invalidate(key: String) {
        responseCache.remove(key)
        lastRequestTimes.remove(key)
    }

    /** Invalidate all entries whose key starts with the given prefix */
    fun invalidatePrefix(prefix: String) {
        // Keys come from lastRequestTimes, so a cache entry is removed only if its key also has a
        // recorded request time.
        lastRequestTimes.keys.filter { it.startsWith(prefix) }.forEach {
            lastRequestTimes.remove(it)
            responseCache.remove(it)
        }
    }

    // --- Cache key helpers ---

    fun wallpaperKey(page: Int, filter: String, order: String, category: String): String =
        "wallpapers_p${page}_f${filter}_o${order}_c${category}"

    fun categoryKey(): String = "categories"
}
