package com.norrilor.ai.wallpaper.hd

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.norrilor.ai.wallpaper.hd.ad.AdManager
import com.norrilor.ai.wallpaper.hd.ad.IAdProvider
import com.norrilor.ai.wallpaper.hd.database.prefs.SharedPref
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stub.server.StubServer

@RunWith(RobolectricTestRunner::class)
class AdsTest {

    private val app: Application = ApplicationProvider.getApplicationContext()

    @Before
    fun setUp() = StubServer.start()

    /** Restarts the ads as MyApplication does, with the server up, and waits for the config. */
    private fun startAds(consentAsked: Boolean = true): AdManager {
        if (consentAsked) SharedPref(app).apply { setGdprConsentAsked() }
        AdManager.init(app)
        val manager = AdManager.getInstance(app)
        var ready = false
        manager.whenReady { ready = true }
        repeat(200) {
            if (ready) return manager
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return manager
    }

    @Test
    fun appOpenAdLoadsAndIsUsedOnce() {
        val manager = startAds()
        val provider = manager.getAdProvider()
        assertNotNull(provider)
        val activity = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        var loaded = false
        provider!!.loadAppOpen(activity, manager.getAppOpenUnitId()) { loaded = true }
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(loaded && provider.isAppOpenReady())
        var dismissed = false
        provider.showAppOpen(activity) { dismissed = true }
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(dismissed)
        assertFalse(provider.isAppOpenReady())
    }

    @Test
    fun onlyOneInterstitialLoadAtATime() {
        assertTrue(AdManager.tryStartInterstitialLoad())
        assertFalse(AdManager.tryStartInterstitialLoad())
        AdManager.markInterstitialLoadComplete()
        assertTrue(AdManager.tryStartInterstitialLoad())
        AdManager.markInterstitialLoadComplete()
    }
}
