package com.norrilor.ai.wallpaper.hd.activity

import android.app.Application
import coil.ImageLoader
import coil.ImageLoaderFactory
import com.norrilor.ai.wallpaper.hd.ad.AdManager
import com.norrilor.ai.wallpaper.hd.database.prefs.SharedPref
import com.norrilor.ai.wallpaper.hd.rest.RestAdapter
import com.norrilor.ai.wallpaper.hd.util.ANRWatchdog
import com.norrilor.ai.wallpaper.hd.util.CreditManager
import com.norrilor.ai.wallpaper.hd.util.DeviceSyncHelper
import com.norrilor.ai.wallpaper.hd.util.GlobalExceptionHandler
import com.norrilor.ai.wallpaper.hd.util.ImageLoaderProvider
import com.norrilor.ai.wallpaper.hd.util.StartupProfiler

/**
 * Sets up, once per process, what the app's singletons need before the first screen: crash and ANR
 * logs, the start-up trace, the HTTP cache, credits and device sync, the shared image loader and the ads.
 */
class MyApplication : Application(), ImageLoaderFactory {

    var sharedPref: SharedPref? = null
        private set

    override fun onCreate() {
        super.onCreate()
        instance = this
        StartupProfiler.start(this)
        GlobalExceptionHandler.install(this)
        ANRWatchdog.install(this)
        sharedPref = SharedPref(this)
        RestAdapter.initCache(this)
        CreditManager.initialize(this)
        // The server's balance after the sync (with any daily credits it granted) replaces the stored one.
        DeviceSyncHelper.syncDevice(this, object : DeviceSyncHelper.SyncListener {
            override fun onSyncComplete(result: DeviceSyncHelper.DeviceSyncResult?) {
                result?.let { CreditManager.updateCredits(it.creditBalance) }
            }

            override fun onSyncError(errorMessage: String) {}
        })
        ImageLoaderProvider.prewarm(this)
        AdManager.init(this)
        StartupProfiler.end()
    }

    /** Coil's AsyncImage everywhere uses the one loader ImageLoaderProvider builds. */
    override fun newImageLoader(): ImageLoader = ImageLoaderProvider.get(this)

    companion object {
        var instance: MyApplication? = null
            private set
    }
}
