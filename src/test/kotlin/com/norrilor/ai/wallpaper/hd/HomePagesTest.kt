package com.norrilor.ai.wallpaper.hd

import android.app.Activity
import android.content.Intent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.norrilor.ai.wallpaper.hd.activity.ActivityCategoryDetails
import com.norrilor.ai.wallpaper.hd.activity.ActivityWallpaperDetail
import com.norrilor.ai.wallpaper.hd.activity.MainActivity
import com.norrilor.ai.wallpaper.hd.database.dao.DatabaseRepository
import com.norrilor.ai.wallpaper.hd.rest.RestAdapter
import com.norrilor.ai.wallpaper.hd.util.Constant
import com.norrilor.ai.wallpaper.hd.util.DataPreloader
import com.norrilor.ai.wallpaper.hd.util.RequestThrottler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowLooper
import stub.server.StubServer
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w320dp-h400dp") // two rows of the first page in view: paging waits for a scroll
class HomePagesTest {

    @Before
    fun setUp() {
        // Spinners and the no-internet animation run for ever: frames must wait for the clock.
        ShadowChoreographer.setPaused(true)
        StubServer.start()
        // The start's preload must not land in the cache or hit a busy path after the reset.
        waitFor("preload", null) { DataPreloader.isReady() }
        StubServer.reset()
        RequestThrottler.clearAll()
    }

    private val started = mutableListOf<ActivityController<out Activity>>()
    private fun <T : Activity> start(c: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(c, intent).also { started += it }.setup().get().also { settle() }

    @After fun end() { started.forEach { it.pause().stop().destroy() }; settle() }

    /**
     * Moves the clock in 10 ms steps, one frame each. Robolectric draws nothing, and Compose measures
     * a changed screen in its draw pass, so lazy lists would never compose their items: measure here.
     */
    private fun settle(ms: Int = 200) = repeat(ms / 10) {
        ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS)
        started.map { it.get() }.filter { !it.isDestroyed }
            .forEach { runCatching { ComposeTree.root(it) }.getOrNull()?.measureAndLayoutForTest() } // none before attach
    }

    /** Requests run on OkHttp's and Room's threads: give them time while the clock moves. */
    private fun waitFor(what: String, a: Activity?, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!cond()) {
            assertTrue("timed out: $what; texts ${a?.let { ComposeTree.texts(it) }}", System.currentTimeMillis() < end)
            Thread.sleep(10)
            settle(50)
        }
    }

    /** The newest lazy grid whose items include wallpaper [id], if shown. */
    private fun grid(a: Activity, id: String): SemanticsNode? = ComposeTree.nodes(a).lastOrNull {
        it.config.getOrNull(SemanticsProperties.IndexForKey)?.invoke("wall_$id")?.let { i -> i >= 0 } == true
    }

    private fun shown(a: Activity, ids: List<String>) = ids.all { grid(a, it) != null }

    private fun cells(n: SemanticsNode): List<SemanticsNode> =
        n.children.flatMap { if (SemanticsActions.OnClick in it.config) listOf(it) else cells(it) }

    private fun ids(page: Int, category: String = "") =
        RestAdapter.createAPI("https://api-server.example")
            .getWallpapers(page, 12, Constant.Filter.BOTH, Constant.Order.RECENT, category).execute().body()!!
            .posts.map { it.image_id!! }

    /** Taps MainActivity's floating nav: 0 home, 1 categories, 2 favourites. */
    private fun page(a: MainActivity, index: Int) {
        val pager = ComposeTree.nodes(a).first { SemanticsProperties.HorizontalScrollAxisRange in it.config }
        // clickable nodes outside the pages' lists and the closed drawer
        fun taps(n: SemanticsNode): List<SemanticsNode> = if (SemanticsProperties.IndexForKey in n.config) emptyList()
            else listOfNotNull(n.takeIf { SemanticsActions.OnClick in it.config }) + n.children.flatMap(::taps)
        taps(ComposeTree.root(a).semanticsOwner.unmergedRootSemanticsNode)
            .filter { it.boundsInRoot.top > pager.boundsInRoot.height * 0.8f && it.boundsInRoot.left >= 0f }
            .sortedBy { it.boundsInRoot.left }[index].config[SemanticsActions.OnClick].action!!.invoke()
        settle(500)
    }

    @Test
    fun newTabShowsServerWallpapersOpensDetailAndPagesOnScroll() {
        val first = ids(1)
        val second = ids(2)
        val a = start(MainActivity::class.java)
        assertTrue(ComposeTree.texts(a).containsAll(listOf("New", "Live", "Premium", "Popular", "Random")))
        waitFor("first page", a) { shown(a, first) }
        assertFalse(shown(a, second.take(1)))

        // a tap on the second cell hands the list and that place to the detail
        cells(grid(a, first[0])!!)[1].config[SemanticsActions.OnClick].action!!.invoke()
        assertEquals(ActivityWallpaperDetail::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        assertEquals(first, Constant.wallpapers.map { it.image_id })
        assertEquals(1, Constant.position)

        grid(a, first[0])!!.config[SemanticsActions.ScrollToIndex].action!!.invoke(first.size - 1)
        waitFor("second page", a) { shown(a, first + second) }
    }

    @Test
    fun categoryOpensItsWallpapers() {
        val a = start(MainActivity::class.java)
        page(a, 1)
        waitFor("categories", a) { "ANIME" in ComposeTree.texts(a) }
        assertTrue("NATURE" in ComposeTree.texts(a))
        clickText(a, "ANIME")
        val intent = shadowOf(a).nextStartedActivity
        assertEquals(ActivityCategoryDetails::class.java.name, intent.component!!.className)

        val details = start(ActivityCategoryDetails::class.java, intent)
        assertTrue(ComposeTree.texts(details).toString(), "Anime" in ComposeTree.texts(details))
        waitFor("anime wallpapers", details) { shown(details, ids(1, "2")) }
        assertFalse(shown(details, ids(1, "1").take(1)))
        ComposeTree.nodes(details).first { n -> n.children.any { "Back" in it.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty() } }
            .config[SemanticsActions.OnClick].action!!.invoke()
        assertTrue(details.isFinishing)
    }

    @Test
    fun savedFavouriteShowsOnFavouritesPage() {
        val saved = RestAdapter.createAPI("https://api-server.example")
            .getWallpapers(1, 12, Constant.Filter.BOTH, Constant.Order.RECENT, "3").execute().body()!!.posts[0]
        kotlinx.coroutines.runBlocking { DatabaseRepository.addFavorite(RuntimeEnvironment.getApplication(), saved) }
        val a = start(MainActivity::class.java)
        page(a, 2)
        // the newest grid holding it is the favourites page, with that one cell (New lists it too)
        waitFor("favourite", a) { grid(a, saved.image_id!!)?.let(::cells)?.size == 1 }
        cells(grid(a, saved.image_id!!)!!).single().config[SemanticsActions.OnClick].action!!.invoke()
        assertEquals(ActivityWallpaperDetail::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        assertEquals(listOf(saved.image_id), Constant.wallpapers.map { it.image_id })
    }

    @Test
    fun failedListShowsRetryAndRetryReloads() {
        // 429 four times: the first call and the interceptor's three retries
        StubServer.busy("/api/v1/wallpapers", 4, 0)
        val a = start(MainActivity::class.java)
        val retry = a.getString(R.string.kawaii_no_internet_retry)
        waitFor("retry", a) { retry in ComposeTree.texts(a) }
        clickText(a, retry)
        val first = ids(1)
        waitFor("reloaded", a) { shown(a, first) }
        assertFalse(retry in ComposeTree.texts(a))
    }
}
