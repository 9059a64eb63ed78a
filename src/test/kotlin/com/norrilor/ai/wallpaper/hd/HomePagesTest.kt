package com.norrilor.ai.wallpaper.hd

import android.app.Activity
import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import com.norrilor.ai.wallpaper.hd.activity.ActivityCategoryDetails
import com.norrilor.ai.wallpaper.hd.activity.ActivityWallpaperDetail
import com.norrilor.ai.wallpaper.hd.rest.RestAdapter
import com.norrilor.ai.wallpaper.hd.database.dao.DatabaseRepository
import com.norrilor.ai.wallpaper.hd.ui.screens.home.CategoriesPage
import com.norrilor.ai.wallpaper.hd.ui.screens.home.FavoritesPage
import com.norrilor.ai.wallpaper.hd.ui.screens.home.HomePage
import com.norrilor.ai.wallpaper.hd.ui.theme.KawaiiAppTheme
import com.norrilor.ai.wallpaper.hd.util.Constant
import com.norrilor.ai.wallpaper.hd.util.RequestThrottler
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
import stub.server.StubServer

@RunWith(RobolectricTestRunner::class)
class HomePagesTest {

    @Before
    fun setUp() {
        StubServer.start()
        StubServer.reset()
        RequestThrottler.clearAll()
        // frames wait for the clock, so spinners' endless animations don't keep the looper busy
        ShadowChoreographer.setPaused(true)
    }

    private fun host(content: @Composable () -> Unit): ComponentActivity {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent { KawaiiAppTheme { content() } }
        ComposeTree.idle()
        return activity
    }

    private fun waitFor(what: String, activity: Activity, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 120_000
        while (!cond()) {
            assertTrue("timed out: $what; texts ${ComposeTree.texts(activity)}", System.currentTimeMillis() < end)
            Thread.sleep(20)
            ComposeTree.idle()
        }
    }

    /** The wallpaper grid: the innermost lazy layout. */
    private fun grid(activity: Activity): SemanticsNode =
        ComposeTree.nodes(activity).last { SemanticsProperties.IndexForKey in it.config }

    private fun shown(activity: Activity, id: String) =
        ComposeTree.nodes(activity).any { SemanticsProperties.IndexForKey in it.config } &&
            grid(activity).config[SemanticsProperties.IndexForKey]("wall_$id") >= 0

    private fun ids(page: Int, category: String = "") =
        RestAdapter.createAPI("https://api-server.example")
            .getWallpapers(page, 12, Constant.Filter.BOTH, Constant.Order.RECENT, category).execute().body()!!
            .posts.map { it.image_id }

    private fun scrollToEnd(activity: Activity) {
        val g = grid(activity)
        g.config[SemanticsActions.ScrollToIndex].action!!.invoke(Int.MAX_VALUE / 2)
        ComposeTree.idle()
    }

    @Test
    fun newTabShowsServerWallpapersPagesOnScrollAndOpensDetail() {
        val first = ids(1)
        val second = ids(2)
        val activity = host { HomePage() }
        assertTrue("New" in ComposeTree.texts(activity) && "Random" in ComposeTree.texts(activity))
        waitFor("first page", activity) { first.all { shown(activity, it) } }
        assertFalse(shown(activity, second[0]))

        // a tap on the second cell hands the list and that place to the detail
        cells(grid(activity))[1].config[SemanticsActions.OnClick].action!!.invoke()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(ActivityWallpaperDetail::class.java.name, started.component!!.className)
        assertEquals(first, Constant.wallpapers.map { it.image_id })
        assertEquals(1, Constant.position)

        scrollToEnd(activity)
        waitFor("second page", activity) { second.all { shown(activity, it) } }
    }

    private fun cells(n: SemanticsNode): List<SemanticsNode> =
        n.children.flatMap { if (SemanticsActions.OnClick in it.config) listOf(it) else cells(it) }

    @Test
    fun pagingStopsAtTheServerTotal() {
        val activity = host { HomePage() }
        val first = ids(1)
        waitFor("first page", activity) { first.all { shown(activity, it) } }
        // 40 wallpapers at 12 a page: pages 1-4, then nothing more is asked for
        for (page in 2..4) {
            scrollToEnd(activity)
            waitFor("page $page", activity) { RequestThrottler.getCached<Any>(RequestThrottler.wallpaperKey(page, "both", "recent", "")) != null }
        }
        repeat(3) { scrollToEnd(activity); Thread.sleep(100) }
        assertTrue(ids(4).all { shown(activity, it) })
        assertNull(RequestThrottler.getCached<Any>(RequestThrottler.wallpaperKey(5, "both", "recent", "")))
    }

    @Test
    fun failedListShowsRetryAndRetryReloads() {
        StubServer.busy("/api/v1/wallpapers", 4, 0)
        val activity = host { HomePage() }
        val retry = activity.getString(R.string.kawaii_no_internet_retry)
        waitFor("retry", activity) { retry in ComposeTree.texts(activity) }
        clickText(activity, retry)
        val first = ids(1)
        waitFor("reloaded", activity) { first.all { shown(activity, it) } }
        assertFalse(retry in ComposeTree.texts(activity))
    }

    @Test
    fun categoryOpensItsWallpapers() {
        val pages = host { CategoriesPage() }
        waitFor("categories", pages) { "ANIME" in ComposeTree.texts(pages) }
        assertTrue(ComposeTree.texts(pages).containsAll(listOf("NATURE", "SPACE", "CARS")))
        clickText(pages, "ANIME")
        val intent: Intent = shadowOf(pages).nextStartedActivity
        assertEquals(ActivityCategoryDetails::class.java.name, intent.component!!.className)

        val details = Robolectric.buildActivity(ActivityCategoryDetails::class.java, intent).setup().get()
        assertTrue("Anime" in ComposeTree.texts(details))
        val anime = ids(1, "2")
        waitFor("anime wallpapers", details) { anime.all { shown(details, it) } }
        assertFalse(shown(details, ids(1, "1")[0]))

        val back = ComposeTree.nodes(details).first { n -> n.children.any { "Back" in it.config.getOrElse(SemanticsProperties.ContentDescription) { emptyList() } } }
        back.config[SemanticsActions.OnClick].action!!.invoke()
        assertTrue(details.isFinishing)
    }

    @Test
    fun savedFavouriteShowsOnFavouritesPage() {
        val saved = RestAdapter.createAPI("https://api-server.example")
            .getWallpapers(1, 12, Constant.Filter.BOTH, Constant.Order.RECENT, "3").execute().body()!!.posts[0]
        val context = org.robolectric.RuntimeEnvironment.getApplication()
        kotlinx.coroutines.runBlocking { DatabaseRepository.addFavorite(context, saved) }
        val activity = host { FavoritesPage() }
        waitFor("favourite", activity) { shown(activity, saved.image_id) }
        cells(grid(activity))[0].config[SemanticsActions.OnClick].action!!.invoke()
        assertEquals(ActivityWallpaperDetail::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertEquals(listOf(saved.image_id), Constant.wallpapers.map { it.image_id })
    }
}
