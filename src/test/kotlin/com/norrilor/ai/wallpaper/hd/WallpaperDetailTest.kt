/*
 * Tests the wallpaper detail pager and the screens it opens, through a shared base class. The base
 * class starts the stub server, fetches the first page of wallpapers, and opens the detail at a
 * chosen id by filling Constant.wallpapers and Constant.position before building the activity. It
 * reads Compose semantics across every window owned by the current screen, so dialogs and bottom
 * sheets are found and clicked like the activity's own content. screen must be pointed at each
 * newly built activity before its nodes are read. Waits advance the main looper 100 ms at a time
 * and sleep between checks, which lets server responses and IO work arrive. WallpaperDetailTest
 * covers setting, live video, crop and the rewarded unlock. WallpaperDetailActionsTest covers
 * favourite, tag search, download and the unlock path with no ads, and tears the detail down after
 * each test.
 */
package com.norrilor.ai.wallpaper.hd

import android.app.Activity
import android.app.Application
import android.app.WallpaperManager
import android.content.ComponentName
import android.content.ContentUris
import android.content.Intent
import android.graphics.SurfaceTexture
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.Surface
import android.view.SurfaceHolder
import android.view.View
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ApplicationProvider
import com.norrilor.ai.wallpaper.hd.activity.ActivityCropWallpaper
import com.norrilor.ai.wallpaper.hd.activity.ActivitySearch
import com.norrilor.ai.wallpaper.hd.activity.ActivityWallpaperDetail
import com.norrilor.ai.wallpaper.hd.activity.ActivityWallpaperPreview
import com.norrilor.ai.wallpaper.hd.ad.AdManager
import com.norrilor.ai.wallpaper.hd.database.dao.DatabaseRepository
import com.norrilor.ai.wallpaper.hd.database.prefs.SharedPref
import com.norrilor.ai.wallpaper.hd.model.Wallpaper
import com.norrilor.ai.wallpaper.hd.rest.RestAdapter
import com.norrilor.ai.wallpaper.hd.service.SetMp4AsWallpaperService
import com.norrilor.ai.wallpaper.hd.util.Constant
import com.norrilor.ai.wallpaper.hd.util.RewardUnlockStore
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer
import stub.server.StubServer
import java.io.ByteArrayOutputStream
import java.io.File
import java.time.Duration

/** The detail pager's screens and the steps its tests take on them. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
abstract class WallpaperDetailScreens {
    protected val app: Application = ApplicationProvider.getApplicationContext()
    /**
     * The server's first page, fetched in setUp; open() looks ids up in it, and the tests take ids
     * and order from it.
     */
    protected lateinit var posts: List<Wallpaper>
    /** The activity whose windows the test reads and clicks. */
    protected lateinit var screen: Activity
    /**
     * Kept so teardown can pause, stop and destroy the detail; null until open() runs.
     */
    protected var detail: org.robolectric.android.controller.ActivityController<ActivityWallpaperDetail>? = null

    @Before
    fun setUp() {
        StubServer.start()
        // Records the consent question as asked before any screen opens.
        SharedPref(app).setGdprConsentAsked()
        posts = RestAdapter.createAPI(SharedPref(app).baseUrl).getWallpapers(1, 40, "both", "recent", "").execute().body()!!.posts
    }

    /**
     * Moves the looper clock forward 100 ms, running tasks and frames that fall due in that time.
     */
    protected fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    protected fun waitFor(what: String, cond: () -> Boolean) {
        // Up to 300 rounds of 100 ms looper time plus 20 ms real sleep, so a failing wait takes
        // about 6 s of real time.
        repeat(300) { if (cond()) return; idle(); Thread.sleep(20) }
        throw AssertionError("timed out waiting for $what")
    }

    protected fun open(id: String): Activity {
        Constant.wallpapers = ArrayList(posts)
        // The pager opens at the index of id; an id missing from posts would give -1.
        Constant.position = posts.indexOfFirst { it.image_id == id }
        // setup() takes the detail to resumed, so it reads the list and position set just above.
        detail = Robolectric.buildActivity(ActivityWallpaperDetail::class.java).setup()
        screen = detail!!.get()
        idle()
        return screen
    }

    /** Semantics nodes of the screen's windows (dialogs and sheets are windows of their own). */
    protected fun nodes(): List<SemanticsNode> {
        // WindowManagerGlobal is hidden API reached by reflection; its mViews list holds the root
        // view of each added window, whether activity, dialog or sheet.
        val g = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)
        @Suppress("UNCHECKED_CAST")
        val views = g.javaClass.getDeclaredField("mViews").apply { isAccessible = true }.get(g) as List<View>
        // A window belongs to screen when its context is screen itself or wraps it at any depth,
        // as a dialog's themed context does.
        fun owner(c: android.content.Context?): Boolean = c === screen || (c is android.content.ContextWrapper && owner(c.baseContext))
        // Windows of other activities are left out, so a test sees only the current screen and
        // what it opened.
        return ComposeTree.nodes(views.filter { it === screen.window.decorView || owner(it.context) })
    }

    /**
     * Gathers texts and content descriptions from the node and all its descendants, so icon
     * buttons match by their description.
     */
    protected fun SemanticsNode.labels(): List<String> =
        config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            config.getOrNull(SemanticsProperties.ContentDescription).orEmpty() + children.flatMap { it.labels() }

    protected fun shows(label: String) = nodes().any { label in it.labels() }

    protected fun click(node: SemanticsNode) { node.config[SemanticsActions.OnClick].action!!.invoke(); idle() }

    /** Clicks the innermost clickable node showing [label]. */
    protected fun click(label: String) = click(nodes().last { SemanticsActions.OnClick in it.config && label in it.labels() })

    /** The action row's buttons, left to right. */
    protected fun actionRow(): List<SemanticsNode> {
        // Set wallpaper anchors the row: a button belongs to the row if it crosses the anchor's
        // vertical centre and is under twice its height, which drops larger containers.
        val fab = nodes().last { SemanticsActions.OnClick in it.config && "Set wallpaper" in it.labels() }
        val y = fab.boundsInRoot.center.y
        return nodes().filter { SemanticsActions.OnClick in it.config && it.boundsInRoot.top < y && it.boundsInRoot.bottom > y &&
            it.boundsInRoot.height < fab.boundsInRoot.height * 2 }
            .sortedBy { it.boundsInRoot.left }
    }

    protected fun startAds() {
        SharedPref(app).setGdprPersonalizedAdsConsent(true)
        AdManager.init(app)
        var ready = false
        // whenReady's callback sets ready, and waitFor keeps idling until it fires.
        AdManager.getInstance(app).whenReady { ready = true }
        waitFor("ads") { ready }
        assertNotNull(AdManager.getInstance(app).getAdProvider())
    }

    /**
     * Takes the next activity the app asked to start off the queue; fails when there is none.
     */
    protected fun startedActivity(): Intent = shadowOf(app).nextStartedActivity!!

    /**
     * runBlocking waits for the suspending database call.
     */
    protected fun isFavorite(id: String) = runBlocking { DatabaseRepository.isFavorite(app, id) }
}

/** The detail pager and what it leads to: set, live wallpaper, crop, rewarded unlock. */
class WallpaperDetailTest : WallpaperDetailScreens() {
    @Test
    fun homeOnAStaticWallpaperReachesWallpaperManagerThroughThePreview() {
        open("3")
        click("Set wallpaper")
        // The sheet's Home screen option opens the preview rather than setting the wallpaper at
        // once.
        click("Home screen")
        val intent = startedActivity()
        assertEquals(ActivityWallpaperPreview::class.java.name, intent.component!!.className)
        // Robolectric doesn't launch started activities, so the preview is built from the captured
        // intent.
        val preview = Robolectric.buildActivity(ActivityWallpaperPreview::class.java, intent).setup().get()
        // Points screen at the preview so nodes() reads its windows.
        screen = preview
        idle()
        click("Set wallpaper")
        val wm = shadowOf(WallpaperManager.getInstance(app))
        // Setting isn't done at once, so waitFor polls the shadow WallpaperManager for the home
        // bitmap.
        waitFor("home wallpaper") { wm.getBitmap(WallpaperManager.FLAG_SYSTEM) != null }
        // Home screen only: the lock screen wallpaper stays unset.
        assertNull(wm.getBitmap(WallpaperManager.FLAG_LOCK))
        waitFor("preview closes") { preview.isFinishing }
    }

    @Test
    fun animatedWallpaperIsSavedPickedAndPlayedByTheMp4Service() {
        // Unlocks id 7 for 60 seconds first, so Set wallpaper opens the set sheet rather than the
        // unlock dialog.
        RewardUnlockStore.setUnlockForSeconds(app, "7", 60)
        open("7")
        click("Set wallpaper")
        click("Both")
        val pref = SharedPref(app)
        // peek leaves the intent queued for startedActivity() to take.
        waitFor("picker") { shadowOf(app).peekNextStartedActivity() != null }
        val intent = startedActivity()
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, intent.action)
        @Suppress("DEPRECATION")
        assertEquals(ComponentName(app, SetMp4AsWallpaperService::class.java),
            intent.getParcelableExtra<ComponentName>(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT))
        // The saved video's location is the path and name stored in SharedPref, and it must not be
        // empty.
        val file = File(pref.mp4Path, pref.mp4Name)
        assertTrue(file.length() > 0)

        // The live wallpaper service is created by hand and asked for its engine, as the system
        // would do.
        val service = Robolectric.buildService(SetMp4AsWallpaperService::class.java).create().get()
        val engine = service.onCreateEngine() as SetMp4AsWallpaperService.VideoEngine
        // A real Surface backed by a SurfaceTexture gives the player something to attach to.
        val surface = Surface(SurfaceTexture(0))
        // A minimal holder: it hands out the surface and does nothing for every other call.
        engine.onSurfaceCreated(object : SurfaceHolder {
            override fun getSurface() = surface
            override fun addCallback(callback: SurfaceHolder.Callback?) {}
            override fun removeCallback(callback: SurfaceHolder.Callback?) {}
            override fun isCreating() = false
            override fun setType(type: Int) {}
            override fun setFixedSize(width: Int, height: Int) {}
            override fun setSizeFromLayout() {}
            override fun setFormat(format: Int) {}
            override fun setKeepScreenOn(screenOn: Boolean) {}
            override fun lockCanvas() = null
            override fun lockCanvas(dirty: android.graphics.Rect?) = null
            override fun unlockCanvasAndPost(canvas: android.graphics.Canvas?) {}
            override fun getSurfaceFrame() = android.graphics.Rect()
        })
        idle()
        // The engine plays the file the detail wrote, and its player's current item points at that
        // file's URI.
        assertEquals(file.path, engine.currentSource)
        assertEquals(Uri.fromFile(file), engine.player!!.currentMediaItem!!.localConfiguration!!.uri)
    }

    @Test
    fun cropFromTheDetailSetsTheCroppedImage() {
        open("5")
        click("Set wallpaper")
        click("Crop and set")
        val intent = startedActivity()
        assertEquals(ActivityCropWallpaper::class.java.name, intent.component!!.className)
        // The crop screen is built from the captured intent and made the current screen.
        screen = Robolectric.buildActivity(ActivityCropWallpaper::class.java, intent).setup().get()
        val wm = shadowOf(WallpaperManager.getInstance(app))
        // The ✓ button gives the crop only once the image is in the cropper.
        waitFor("crop sheet") { click(nodes().single { SemanticsActions.OnClick in it.config }); shows("Both") }
        // The option applies on an IO thread; the main looper is left alone while the spinner shows.
        nodes().first { SemanticsActions.OnClick in it.config && "Lock Screen" in it.labels() }.config[SemanticsActions.OnClick].action!!.invoke()
        // Only sleeps and never idles, for at most about 6 s, until the lock bitmap appears.
        repeat(300) { if (wm.getBitmap(WallpaperManager.FLAG_LOCK) == null) Thread.sleep(20) }
        assertNotNull(wm.getBitmap(WallpaperManager.FLAG_LOCK))
        // Lock Screen only, so the home wallpaper stays unset.
        assertNull(wm.getBitmap(WallpaperManager.FLAG_SYSTEM))
    }

    @Test
    fun lockedWallpaperUnlocksAfterTheRewardedAdAndLocksAgainAfterItsTime() {
        // Ads are started with personalised consent, and the test waits for a provider, before the
        // rewarded unlock is tried.
        startAds()
        open("4")
        click("Set wallpaper")
        assertTrue(shows("Unlock this wallpaper"))
        click("Watch ad to unlock")
        waitFor("set sheet") { shows("Home screen") }
        // The reward stored an unlock for id 4.
        assertTrue(RewardUnlockStore.isUnlocked(app, "4"))

        // An hour on: the stored expiry is moved back by the hour the looper clock goes forward.
        val prefs = app.getSharedPreferences("reward_unlock_store", 0)
        // 3,600,000 ms is the hour; commit() writes at once, before the clock moves.
        prefs.edit().putLong("unlock_until_4", prefs.getLong("unlock_until_4", 0) - 3_600_000).commit()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1))
        // Past the expiry id 4 is locked again, so Set wallpaper shows the unlock dialog once
        // more.
        assertFalse(RewardUnlockStore.isUnlocked(app, "4"))
        click("Set wallpaper")
        assertTrue(shows("Unlock this wallpaper"))
    }
}

/** The detail's favourite, download with its review prompt and the unlock dialog with no ads, each test ending its screen (a JVM of their own, apart from the crop). */
class WallpaperDetailActionsTest : WallpaperDetailScreens() {
    /** Ends the detail so a frame it left pending can't hold up the next test's screens. */
    @After
    fun end() { detail?.pause()?.stop()?.destroy(); repeat(10) { idle() } }

    @Test
    fun theUnlockDialogClosesWhenNoAdCanBeLoaded() {
        SharedPref(app).clearGdprConsent()
        AdManager.init(app)  // no answer to the consent question yet: no ads run
        open("4")
        click("Set wallpaper")
        waitFor("unlock dialog") { shows("Watch ad to unlock") }
        click("Watch ad to unlock")
        // With no ad to show, the dialog closes and nothing is unlocked.
        assertFalse(shows("Unlock this wallpaper"))
        assertFalse(RewardUnlockStore.isUnlocked(app, "4"))
    }

    @Test
    fun favouriteFromTheInfoSheetIsStoredAndTheRowRemovesIt() {
        open("1")
        // The action row's last button opens the info sheet.
        click(actionRow().last())
        // The view is counted once the screen has read the favourite flag.
        waitFor("views counted") { shows("1286") }
        // The sheet's "Favourite" entry stores the wallpaper; the "Favorite" label, spelled
        // differently, is the one that removes it.
        click("Favourite")
        waitFor("favourite stored") { isFavorite("1") }
        click("Favorite")
        waitFor("favourite removed") { !isFavorite("1") }
    }

    @Test
    fun aTagInTheInfoSheetSearchesForIt() {
        ShadowChoreographer.setPaused(true) // the search spinner turns for ever: frames wait for the clock
        open("1")
        click(actionRow().last())
        // Tapping the tag starts the search screen with it as the query.
        click("nature")
        val intent = startedActivity()
        assertEquals(ActivitySearch::class.java.name, intent.component!!.className)
        screen = Robolectric.buildActivity(ActivitySearch::class.java, intent).setup().get()
        // Robolectric never draws: the grid that comes after loading is laid out here, as Compose's test rule does
        waitFor("results") {
            val root = ComposeTree.root(screen.window.decorView)
            root?.measureAndLayoutForTest()
            root != null && SearchTest.cards(screen).isNotEmpty()
        }
        click(SearchTest.cards(screen).first())
        // Every wallpaper handed on from the search carries the tag.
        assertTrue(Constant.wallpapers.isNotEmpty() && Constant.wallpapers.all { "nature" in it.tags.orEmpty() })
    }

    @Test
    fun saveDownloadsAfterTheInterstitialThenAsksForAReview() {
        ShadowChoreographer.setPaused(true) // the prompt animates without end: frames wait for the clock
        startAds()
        open("1")
        val resolver = shadowOf(screen.contentResolver)
        val file = ByteArrayOutputStream()
        resolver.setNextDatabaseIdForInserts(0)
        // Bytes written to this image URI are collected in file.
        resolver.registerOutputStream(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), file)
        // The action row's second button starts the download.
        click(actionRow()[1])
        waitFor("ad or subscribe") { shows("Watch ad & download") }
        // Nothing is saved before the interstitial has been watched.
        assertTrue(resolver.insertStatements.isEmpty())
        click("Watch ad & download")
        waitFor("review prompt") { shows("Enjoying your wallpapers?") }
        // One insert with the expected name, and the written data begins with 0xFF, the first byte
        // of a JPEG.
        assertEquals("forest_1.jpg", resolver.insertStatements.single().contentValues.getAsString(MediaStore.Images.Media.DISPLAY_NAME))
        assertEquals(0xFF.toByte(), file.toByteArray().first())
        // The download sets the flag that the download review was shown.
        assertTrue(SharedPref(app).hasShownReviewForDownload())
        click("Rate now")
        assertFalse(shows("Enjoying your wallpapers?"))
        waitFor("store") { shadowOf(app).peekNextStartedActivity()?.data?.scheme == "market" }
        click(actionRow().last())
        assertTrue(shows("410"))
    }
}
