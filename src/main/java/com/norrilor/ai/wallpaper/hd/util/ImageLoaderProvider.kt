/*
 * Keeps one shared Coil ImageLoader for the process, along with the memory cache, disk cache and
 * OkHttp client it is built from, each held in a field of this object and created only when still
 * null. prewarm can fill those fields early, and createImageLoader reuses whatever is already set,
 * so the loader and prewarm share the same caches and client. get returns the loader and builds it
 * under a lock on first use, while the preload methods only enqueue work once a loader exists.
 * clear drops just the loader reference, so the next get rebuilds it around the existing caches
 * and client.
 */
package com.norrilor.ai.wallpaper.hd.util

import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import coil.ComponentRegistry
import coil.ImageLoader
import coil.decode.GifDecoder
import coil.decode.ImageDecoderDecoder
import coil.decode.VideoFrameDecoder
import coil.disk.DiskCache
import coil.memory.MemoryCache
import coil.request.CachePolicy
import coil.request.ErrorResult
import coil.request.ImageRequest
import coil.request.SuccessResult
import coil.request.videoFrameMillis
import java.io.File
import java.util.concurrent.TimeUnit
import okhttp3.ConnectionPool
import okhttp3.Dispatcher
import okhttp3.OkHttpClient

object ImageLoaderProvider {
    /**
     * These fields are volatile so that a value written by prewarm or createImageLoader on one
     * thread is seen by readers on other threads.
     */
    @Volatile private var imageLoader: ImageLoader? = null
    @Volatile private var diskCache: DiskCache? = null
    @Volatile private var memoryCache: MemoryCache? = null
    @Volatile private var okHttpClient: OkHttpClient? = null
    /**
     * Set by whichever of prewarm or createImageLoader runs first; both point it at the same
     * coil_cache folder.
     */
    private var cacheDir: File? = null
    
    private fun createImageLoader(context: Context): ImageLoader {
        val appContext = context.applicationContext
        // A fraction of 0.25 means a quarter of the memory Coil treats as available to the app.
        val memCache = memoryCache ?: MemoryCache.Builder(appContext)
            .maxSizePercent(0.25)
            .build()
            .also { memoryCache = it }
        val httpClient = okHttpClient ?: createOkHttpClient().also { okHttpClient = it }
        // If building the disk cache throws, disk stays null and the loader is built with no disk
        // cache instead of failing.
        val disk = diskCache ?: run {
            val dir = cacheDir ?: File(appContext.cacheDir, "coil_cache").also {
                cacheDir = it
                if (!it.exists()) it.mkdirs()
            }
            try {
                DiskCache.Builder()
                    .directory(dir)
                    .maxSizeBytes(150L * 1024 * 1024)
                    .build()
                    .also { diskCache = it }
            } catch (e: Exception) {
                null
            }
        }
        // With respectCacheHeaders(false), responses are stored on disk whatever cache headers the
        // server sends.
        val builder = ImageLoader.Builder(appContext)
            .memoryCache { memCache }
            .diskCache { disk }
            .okHttpClient { httpClient }
            .respectCacheHeaders(false)
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .allowHardware(true)
            .crossfade(80)
            .memoryCachePolicy(CachePolicy.ENABLED)
            .diskCachePolicy(CachePolicy.ENABLED)
            .networkCachePolicy(CachePolicy.ENABLED)
        
        val componentsBuilder = ComponentRegistry.Builder()
        
        // This lets video URLs decode to a still frame, which preloadVideo relies on.
        componentsBuilder.add(VideoFrameDecoder.Factory())
        
        // ImageDecoder exists from API 28, so older devices fall back to GifDecoder for animated
        // images.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            componentsBuilder.add(ImageDecoderDecoder.Factory())
        } else {
            componentsBuilder.add(GifDecoder.Factory())
        }
        
        builder.components(componentsBuilder.build())
        return builder.build()
    }
    
    private fun createOkHttpClient(): OkHttpClient {
        // This allows up to 12 requests in flight in total and at most 8 to any one host.
        val dispatcher = Dispatcher().apply {
            maxRequests = 12
            maxRequestsPerHost = 8
        }
        
        // The pool keeps up to 8 idle connections, each for 3 minutes, so repeated image fetches
        // can reuse sockets.
        val connectionPool = ConnectionPool(8, 3, TimeUnit.MINUTES)
        
        return OkHttpClient.Builder()
            .dispatcher(dispatcher)
            .connectionPool(connectionPool)
            .connectTimeout(8, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .writeTimeout(8, TimeUnit.SECONDS)
            .retryOnConnectionFailure(true)
            .build()
    }
    
    /**
     * Builds each missing part in the same order createImageLoader would, so the loader built at
     * the end picks up these instances rather than making new ones.
     */
    fun prewarm(context: Context) {
        val appContext = context.applicationContext
        val cacheDirFile = File(appContext.cacheDir, "coil_cache")
        if (!cacheDirFile.exists()) {
            cacheDirFile.mkdirs()
        }
        cacheDir = cacheDirFile
        
        if (okHttpClient == null) {
            okHttpClient = createOkHttpClient()
        }
        // A failure here leaves diskCache null, and createImageLoader then tries to build it
        // again.
        if (diskCache == null && cacheDir != null) {
            try {
                diskCache = DiskCache.Builder()
                    .directory(cacheDir!!)
                    .maxSizeBytes(150L * 1024 * 1024)
                    .build()
            } catch (e: Exception) {
                // Ignore disk cache errors during prewarm
            }
        }
        
        if (memoryCache == null) {
            memoryCache = MemoryCache.Builder(appContext)
                .maxSizePercent(0.25)
                .build()
        }
        
        if (imageLoader == null) {
            imageLoader = createImageLoader(appContext)
        }
    }
    
    fun get(context: Context): ImageLoader {
        // The first read skips the lock once the loader exists; the second read inside the lock
        // stops two racing threads from each building a loader.
        return imageLoader ?: synchronized(this) {
            imageLoader ?: createImageLoader(context.applicationContext).also { imageLoader = it }
        }
    }
    
    fun preload(context: Context, url: String) {
        // If no loader exists yet, the call does nothing and fetches nothing.
        val loader = imageLoader ?: return
        val request = ImageRequest.Builder(context)
            .data(url)
            .size(300, 500)
            .memoryCachePolicy(CachePolicy.ENABLED)
            .diskCachePolicy(CachePolicy.ENABLED)
            .build()
        loader.enqueue(request)
    }
    
    fun preloadWithCallback(context: Context, url: String, onComplete: () -> Unit) {
        // The callback still runs when there is no loader, so a caller waiting on it is never left
        // hanging.
        val loader = imageLoader ?: run {
            onComplete()
            return
        }
        val request = ImageRequest.Builder(context)
            .data(url)
            .size(300, 500)
            .memoryCachePolicy(CachePolicy.ENABLED)
            .diskCachePolicy(CachePolicy.ENABLED)
            .listener(
                object : ImageRequest.Listener {
                    // Success, error and cancel each end the request, so onComplete runs once for
                    // whichever outcome occurs.
                    override fun onStart(request: ImageRequest) {}
                    override fun onSuccess(request: ImageRequest, result: SuccessResult) = onComplete()
                    override fun onError(request: ImageRequest, result: ErrorResult) = onComplete()
                    override fun onCancel(request: ImageRequest) = onComplete()
                }
            )
            .build()
        loader.enqueue(request)
    }

    fun preloadVideo(context: Context, url: String, cacheKey: String, onComplete: () -> Unit) {
        val loader = imageLoader ?: run {
             onComplete()
             return
        }
        // The caller's cacheKey is used for both the memory and disk entries, so a later request
        // with that key can reuse the frame taken at 100 ms.
        val request = ImageRequest.Builder(context)
            .data(url)
            .memoryCacheKey(cacheKey)
            .diskCacheKey(cacheKey)
            .size(300, 500)
            .videoFrameMillis(100)
        .memoryCachePolicy(CachePolicy.ENABLED)
        .diskCachePolicy(CachePolicy.ENABLED)
        .listener(
            object : ImageRequest.Listener {
                override fun onStart(request: ImageRequest) {}
                override fun onSuccess(request: ImageRequest, result: SuccessResult) = onComplete()
                override fun onError(request: ImageRequest, result: ErrorResult) = onComplete()
                override fun onCancel(request: ImageRequest) = onComplete()
            }
        )
        .build()
        loader.enqueue(request)
    }
    
    /**
     * Only the loader is dropped; the caches and HTTP client stay and are reused by the next get.
     */
    fun clear() {
        synchronized(this) {
            imageLoader = null
        }
    }
    
    fun trimMemory(level: Int) {
        // For example, level 80 is at or above 60 and empties the memory cache, while level 40
        // leaves it untouched.
        if (level >= TRIM_MEMORY_MODERATE) {
            memoryCache?.clear()
        }
    }

    private const val TRIM_MEMORY_MODERATE = 60
}
