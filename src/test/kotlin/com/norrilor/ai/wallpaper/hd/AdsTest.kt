package com.norrilor.ai.wallpaper.hd

import android.content.Intent
import android.app.Application
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.test.core.app.ApplicationProvider
import com.norrilor.ai.wallpaper.hd.ComposeTree.texts
import com.norrilor.ai.wallpaper.hd.activity.ActivityWallpaperDetail
import com.norrilor.ai.wallpaper.hd.activity.MainActivity
import com.norrilor.ai.wallpaper.hd.activity.SplashActivity
import com.norrilor.ai.wallpaper.hd.ad.AdManager
import com.norrilor.ai.wallpaper.hd.database.prefs.SharedPref
import com.norrilor.ai.wallpaper.hd.model.Wallpaper
import com.norrilor.ai.wallpaper.hd.util.Constant
import com.norrilor.ai.wallpaper.hd.util.RewardUnlockStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import com.yandex.mobile.ads.common.MobileAds
import stub.server.StubServer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AdsTest {

    private val app: Application = ApplicationProvider.getApplicationContext()

    @Before
    fun setUp() = StubServer.start()

    /** Restarts the ads as MyApplication does, with the server up, and waits for them. */
    private fun startAds(): AdManager {
        SharedPref(app).setGdprConsentAsked()
        AdManager.init(app)
        val manager = AdManager.getInstance(app)
        var ready = false
        manager.whenReady { ready = true }
        settle { ready }
        return manager
    }

    private fun settle(done: () -> Boolean) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(20)
        }
    }

    @Test
    fun splashShowsTheAppOpenAdThenOpensMainOnce() {
        val manager = startAds()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val looper = shadowOf(Looper.getMainLooper())
        var adWasReady = false
        for (step in 1..50) {
            if (shadowOf(splash).peekNextStartedActivity() != null) break
            looper.runOneTask()
            adWasReady = adWasReady || manager.getAdProvider()?.isAppOpenReady() == true
        }
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        // Loaded before MainActivity opened, and used up by the time it did: shown and dismissed.
        assertTrue(adWasReady)
        assertFalse(manager.getAdProvider()!!.isAppOpenReady())
        looper.idleFor(Duration.ofSeconds(6))
        assertNull(shadowOf(splash).nextStartedActivity)
    }

    @Test
    fun consentIsAskedOnceOnTheFirstStartBeforeAnyAd() {
        ShadowChoreographer.setPaused(true)   // the main screen's shimmer never ends: frames wait for the clock
        val pref = SharedPref(app)
        AdManager.init(app)
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        val main = Robolectric.buildActivity(MainActivity::class.java, Intent(next)).setup().get()
        ComposeTree.idle()
        val title = main.getString(R.string.privacy_title)
        assertTrue(title in Windows.texts())
        assertNull(AdManager.getInstance(app).getAdProvider())
        Windows.click(main.getString(R.string.gdpr_accept))
        assertTrue(pref.hasGdprConsentBeenAsked() && pref.gdprPersonalizedAdsConsent)
        assertFalse(title in Windows.texts())
        // The answer starts the ads, and their requests follow it.
        settle { AdManager.getInstance(app).getAdProvider() != null }
        assertNotNull(AdManager.getInstance(app).getAdProvider())
        assertTrue(MobileAds.getUserConsent())
        Robolectric.buildActivity(MainActivity::class.java).setup()
        ComposeTree.idle()
        assertFalse(title in Windows.texts())
    }

    @Test
    fun rewardedAdUnlocksTheLockedWallpaperAndRunsTheAction() {
        startAds()
        Constant.wallpapers = arrayListOf(Wallpaper().apply {
            image_id = "77"; image_name = "Locked"; image_upload = "77.jpg"; image_thumb = "77.jpg"; type = "upload"
            mime = "image/jpeg"; rewarded = 1
        })
        Constant.position = 0
        val activity = Robolectric.buildActivity(ActivityWallpaperDetail::class.java).setup().get()
        ComposeTree.idle()
        assertFalse(RewardUnlockStore.isUnlocked(activity, "77"))
        Windows.click(activity.getString(R.string.set_wallpaper))
        Windows.click(activity.getString(R.string.reward_action))
        settle { RewardUnlockStore.isUnlocked(activity, "77") }
        assertTrue(RewardUnlockStore.isUnlocked(activity, "77"))
        assertEquals(activity.getString(R.string.reward_thanks), ShadowToast.getTextOfLatestToast())
        // The set sheet the tap asked for opens once the ad has paid out.
        assertTrue(activity.getString(R.string.wp_home) in Windows.texts())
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

/** The Compose semantics of every window on screen, dialogs included. */
object Windows {
    fun nodes(): List<SemanticsNode> {
        val global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)
        val views = ReflectionHelpers.getField<List<View>>(global, "mViews")
        fun find(v: View): RootForTest? = when (v) {
            is RootForTest -> v
            is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) }
            else -> null
        }
        val out = mutableListOf<SemanticsNode>()
        fun walk(n: SemanticsNode) { out += n; n.children.forEach(::walk) }
        views.mapNotNull(::find).forEach { walk(it.semanticsOwner.unmergedRootSemanticsNode) }
        return out
    }

    fun texts(): List<String> = nodes().flatMap { it.texts() }

    fun click(text: String) {
        fun allTexts(n: SemanticsNode): List<String> = n.texts() + n.children.flatMap(::allTexts)
        val node = nodes().last { SemanticsActions.OnClick in it.config && text in allTexts(it) }
        node.config[SemanticsActions.OnClick].action!!.invoke()
        ComposeTree.idle()
    }
}
