/*
 * Robolectric tests of the ad flow against the stub server: the splash's app open ad, one shown
 * again when the app returns, the main screen's banner and how the app open ad hides it, the
 * consent dialog that has to come before any ad, and the one-at-a-time guard on interstitial
 * loads. Each test records the activities it builds so teardown can close them. Windows drives the
 * paused main looper one 10 ms frame at a time and reads the Compose semantics of every attached
 * window, dialogs included, so tests can find and click text anywhere on screen.
 */
package com.norrilor.ai.wallpaper.hd

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.test.core.app.ApplicationProvider
import com.norrilor.ai.wallpaper.hd.ComposeTree.texts
import com.norrilor.ai.wallpaper.hd.activity.MainActivity
import com.norrilor.ai.wallpaper.hd.activity.SplashActivity
import com.norrilor.ai.wallpaper.hd.ad.AdManager
import com.norrilor.ai.wallpaper.hd.database.prefs.SharedPref
import com.yandex.mobile.ads.banner.BannerAdView
import com.yandex.mobile.ads.common.MobileAds
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.util.ReflectionHelpers
import stub.server.StubServer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AdsTest {

    /**
     * The application context; SharedPref and AdManager are built on it, so their state is shared
     * across the activities a test opens.
     */
    private val app: Application = ApplicationProvider.getApplicationContext()
    /**
     * Controllers that end() pauses, stops and destroys; an activity built without being added
     * here has to be closed by its own test.
     */
    private val started = mutableListOf<ActivityController<*>>()

    // The splash spinner and the main screen's shimmer never end: frames must wait for the clock.
    @Before
    fun setUp() { StubServer.start(); ShadowChoreographer.setPaused(true) }

    // A frame Compose asked for and never got would stall the next test's screens.
    @After
    fun end() { started.forEach { it.pause().stop().destroy() }; Windows.settle() }

    /**
     * setup() creates, starts, resumes and shows the activity; the settle afterwards lets its
     * first frames and posted work run before the caller looks at it.
     */
    private fun <T : Activity> open(c: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(c, intent).also { started += it }.setup().get().also { Windows.settle() }

    /** Restarts the ads as MyApplication does, with the server up, and waits for them. */
    private fun startAds(): AdManager {
        // Marks consent as already asked; the consent test shows that without this no ad provider
        // exists until the dialog is answered.
        SharedPref(app).setGdprConsentAsked()
        AdManager.init(app)
        var ready = false
        // The callback only sets a flag, which settle polls for up to 150 frames.
        AdManager.getInstance(app).whenReady { ready = true }
        Windows.settle { ready }
        return AdManager.getInstance(app)
    }

    @Test
    fun splashShowsTheAppOpenAdThenOpensMainOnce() {
        // The !! fails the test at once if the ads came up without a provider.
        val provider = startAds().getAdProvider()!!
        // Created and resumed but not yet drawn, so the looper runs only what the test steps through.
        val splash = Robolectric.buildActivity(SplashActivity::class.java).also { started += it }.create().start().resume().get()
        val looper = shadowOf(Looper.getMainLooper())
        var adWasReady = false
        // Runs at most 50 single tasks and stops as soon as the splash has asked to start an
        // activity; adWasReady stays true if the ad was ready after any one of those tasks.
        for (step in 1..50) {
            if (shadowOf(splash).peekNextStartedActivity() != null) break
            looper.runOneTask()
            adWasReady = adWasReady || provider.isAppOpenReady()
        }
        // nextStartedActivity takes the intent off the queue, so the later null check only sees a
        // second launch.
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        // Loaded before MainActivity opened, and used up by the time it did: shown and dismissed.
        assertTrue(adWasReady)
        assertFalse(provider.isAppOpenReady())
        // Six seconds of clock would fire any delayed fallback that opens MainActivity again.
        looper.idleFor(Duration.ofSeconds(6))
        assertNull(shadowOf(splash).nextStartedActivity)
    }

    @Test
    fun anAppOpenAdShowsWhenTheAppComesBackAfterTheSplash() {
        SharedPref(app).setGdprConsentAsked()
        AdManager.init(app)  // as MyApplication: the splash starts before the ads are ready
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup()
        // Robolectric does not launch the started activity itself, so MainActivity is built by
        // hand once the splash asks for it.
        Windows.settle { shadowOf(splash.get()).peekNextStartedActivity() != null }
        val main = Robolectric.buildActivity(MainActivity::class.java).also { started += it }.setup()
        // The splash is not in started, so it is closed here, before the ads are looked at.
        splash.pause().stop().destroy()
        Windows.settle()
        val provider = AdManager.getInstance(app).getAdProvider()!!
        main.pause().stop()  // home, then back
        main.restart().resume()
        var adWasReady = false
        // Twenty single tasks give the resumed app time to load and then show the ad; seeing it
        // ready once and then not ready means it was shown.
        repeat(20) { shadowOf(Looper.getMainLooper()).runOneTask(); adWasReady = adWasReady || provider.isAppOpenReady() }
        assertTrue(adWasReady)
        assertFalse(provider.isAppOpenReady())
    }

    /** The banner view in [a]'s view tree, if one was placed. */
    private fun banner(a: Activity): View? = ComposeTree.find(a.window.decorView, BannerAdView::class.java)

    @Test
    fun theMainScreenShowsTheBannerAndAnAppOpenAdHidesItWhileItShows() {
        startAds()
        val main = Robolectric.buildActivity(MainActivity::class.java).also { started += it }.setup()
        Windows.settle { banner(main.get()) != null }
        // The banner's parent is the container whose visibility the app open ad switches.
        val container = banner(main.get())!!.parent as View
        assertEquals(View.VISIBLE, container.visibility)
        main.pause().stop()  // home, then back
        main.restart().resume()
        var hidden = false
        // hidden is set if the container was GONE after any task, and the next assertion checks it
        // is visible again once the ad is gone.
        repeat(20) { shadowOf(Looper.getMainLooper()).runOneTask(); hidden = hidden || container.visibility == View.GONE }
        assertTrue(hidden)
        assertEquals(View.VISIBLE, container.visibility)
    }

    @Test
    fun twoMainScreensOpenedTogetherEachGetTheirOwnBanner() {
        startAds()
        val a = Robolectric.buildActivity(MainActivity::class.java).also { started += it }.setup().get()
        val b = Robolectric.buildActivity(MainActivity::class.java).also { started += it }.setup().get()
        Windows.settle { banner(a) != null && banner(b) != null }
        assertNotNull(banner(a))
        assertNotNull(banner(b))
        // Each activity has to hold its own banner view instance, not one shared between them.
        assertNotSame(banner(a), banner(b))
    }

    @Test
    fun consentIsAskedOnceOnTheFirstStartBeforeAnyAd() {
        val pref = SharedPref(app)
        AdManager.init(app)
        // open already settles, so by now the splash has asked for MainActivity and the intent can
        // be read off its queue.
        val next = shadowOf(open(SplashActivity::class.java)).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        // Opens MainActivity with a copy of the intent the splash sent.
        val main = open(MainActivity::class.java, Intent(next))
        val title = app.getString(R.string.privacy_title)
        assertTrue(title in Windows.texts())
        // Until the dialog is answered, neither the ad provider nor a banner exists.
        assertNull(AdManager.getInstance(app).getAdProvider())
        assertNull(banner(main))
        Windows.click(app.getString(R.string.gdpr_accept))
        // Accepting stores both that the question was asked and that personalised ads are allowed.
        assertTrue(pref.hasGdprConsentBeenAsked() && pref.gdprPersonalizedAdsConsent)
        assertFalse(title in Windows.texts())
        // The answer starts the ads, and their requests follow it.
        Windows.settle { AdManager.getInstance(app).getAdProvider() != null }
        assertNotNull(AdManager.getInstance(app).getAdProvider())
        // The accepted answer reaches the ads SDK as user consent.
        assertTrue(MobileAds.getUserConsent())
        Windows.settle { banner(main) != null }
        assertNotNull(banner(main))
        // A second main screen must not ask again, because the answer is stored.
        open(MainActivity::class.java)
        assertFalse(title in Windows.texts())
    }

    @Test
    fun onlyOneInterstitialLoadAtATime() {
        // The first call claims the single load slot and a second call is refused while it is
        // held; marking the load complete frees it.
        assertTrue(AdManager.tryStartInterstitialLoad())
        assertFalse(AdManager.tryStartInterstitialLoad())
        AdManager.markInterstitialLoadComplete()
        assertTrue(AdManager.tryStartInterstitialLoad())
        // Frees the slot again, since AdManager's flag outlives this test.
        AdManager.markInterstitialLoadComplete()
    }
}

/** The Compose semantics of every window on screen, dialogs included. */
object Windows {
    /** Runs the main looper in 10 ms clock steps (one frame each) until [done], letting network threads answer. */
    fun settle(done: () -> Boolean = { false }) = repeat(150) {
        // With the choreographer paused, each 10 ms of clock lets one frame run along with any
        // tasks that fall due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        if (done()) return
        // The real sleep gives the stub server and network threads time to post their answers;
        // after 150 rounds settle returns without failing, and callers check the result
        // themselves.
        Thread.sleep(5)
    }

    fun nodes(): List<SemanticsNode> {
        // Uses reflection on the hidden WindowManagerGlobal, whose mViews holds the root view of
        // every attached window, dialogs included.
        val global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)
        return ComposeTree.nodes(ReflectionHelpers.getField<List<View>>(global, "mViews"))
    }

    fun texts(): List<String> = nodes().flatMap { it.texts() }

    fun click(text: String) {
        fun allTexts(n: SemanticsNode): List<String> = n.texts() + n.children.flatMap(::allTexts)
        // Button text usually sits in child nodes, so each clickable node's whole subtree is
        // searched; when several match, the last one in node order is used, and if none match the
        // error lists every text on screen.
        val node = nodes().lastOrNull { SemanticsActions.OnClick in it.config && text in allTexts(it) }
            ?: error("no '$text' in ${texts()}")
        node.config[SemanticsActions.OnClick].action!!.invoke()
        // Lets the click's effects and any network answers run before the caller checks them.
        settle()
    }
}
