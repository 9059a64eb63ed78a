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
