/*
 * Drives the search screen under Robolectric against a local StubServer, typing into the Compose
 * text field through its semantics actions and polling until results arrive. setUp starts the
 * server and pauses the choreographer before any activity is built. start() builds ActivitySearch
 * and settles it, and type() and waitFor() then carry each test step. The test checks three
 * things: the Categories tab opens the category screen, the Wallpapers tab opens the detail with
 * the list and position the server gives, and clearing the field shows the saved query again.
 * cards() is also used by the wallpaper detail tests, which reach search through a tag.
 */
package com.norrilor.ai.wallpaper.hd

import android.app.Activity
import android.content.Intent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.text.AnnotatedString
import com.norrilor.ai.wallpaper.hd.ComposeTree.texts
import com.norrilor.ai.wallpaper.hd.activity.ActivitySearch
import com.norrilor.ai.wallpaper.hd.rest.RestAdapter
import com.norrilor.ai.wallpaper.hd.util.Constant
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import stub.server.StubServer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SearchTest {

    @Before
    fun setUp() {
        StubServer.start()
        // frames only as the clock moves, so the spinner's endless animation can't hold up an idle
        ShadowChoreographer.setPaused(true)
        // Sets the gap between paused frames to 16 ms of looper time, so frames still run as the
        // clock is moved forward.
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
    }

    private fun start(intent: Intent = Intent()): Activity {
        // setup() takes the activity through create, start, resume and visible, so the Compose
        // content exists before the first idle.
        val a = Robolectric.buildActivity(ActivitySearch::class.java, intent).setup().get()
        ComposeTree.idle()
        return a
    }

    /** Idles the main looper until [check] holds (the requests run on OkHttp's threads). */
    private fun waitFor(a: Activity, check: () -> Boolean) {
        // Polls up to 100 times, 50 ms apart, so a check that never holds fails after about 5 s;
        // the sleep gives the network threads time and the idle then runs what they posted.
        for (i in 0 until 100) { if (check()) return; Thread.sleep(50); ComposeTree.idle() }
        // On timeout the message lists the texts on screen and the text field's semantics config,
        // to show where the screen stopped.
        throw AssertionError(ComposeTree.texts(a).toString() + field(a).config.toString())
    }

    /**
     * The search box is the first node that accepts SetText; it is looked up again on every call
     * rather than kept.
     */
    private fun field(a: Activity) = ComposeTree.nodes(a).first { SemanticsActions.SetText in it.config }

    private fun type(a: Activity, text: String, send: Boolean = true) {
        // Replaces the whole field content at once, then idles so the query state updates before
        // any IME action is sent.
        field(a).config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
        ComposeTree.idle()
        // OnImeAction is the keyboard's search key; with send false only the text changes, as when
        // a user edits without submitting.
        if (send) field(a).config[SemanticsActions.OnImeAction].action!!.invoke()
        ComposeTree.idle()
    }

    companion object {
        /** The result cards: clickable, below the tab row, without text (none before the tabs show). */
        fun cards(a: Activity): List<SemanticsNode> = ComposeTree.nodes(a).let { all ->
            val tabsBottom = all.firstOrNull { "Wallpapers" in it.texts() }?.boundsInRoot?.bottom ?: return emptyList()
            // Keeps clickable nodes whose top lies below the tab row's bottom edge and that carry
            // no text, which leaves the image cards and drops tabs and text rows.
            all.filter { SemanticsActions.OnClick in it.config && it.boundsInRoot.top > tabsBottom && it.texts().isEmpty() }
        }
    }

    @Test
    fun searchFindsCategoriesAndWallpapersAndKeepsTheHistory() {
        val a = start()
        clickText(a, "Categories")                      // empty query: the tab only switches
        // After switching tabs with nothing typed, no empty-result or error text may show.
        assertTrue(ComposeTree.texts(a).none { it.startsWith("No ") || it == "Failed to load" })
        type(a, "space")
        // The category row shows the name as SPACE; the extra below is compared after uppercase(),
        // so its stored case doesn't matter.
        waitFor(a) { "SPACE" in ComposeTree.texts(a) }
        clickText(a, "SPACE")
        val cat = shadowOf(a).nextStartedActivity
        assertEquals("com.norrilor.ai.wallpaper.hd.activity.ActivityCategoryDetails", cat.component!!.className)
        assertEquals("SPACE", cat.getStringExtra("category_name")!!.uppercase())

        clickText(a, "Wallpapers")                      // same query, now for wallpapers
        waitFor(a) { cards(a).isNotEmpty() }
        // Clicking the last card makes the stored position a value other than zero whenever there
        // are several results.
        cards(a).last().config[SemanticsActions.OnClick].action!!.invoke()
        assertEquals("com.norrilor.ai.wallpaper.hd.activity.ActivityWallpaperDetail", shadowOf(a).nextStartedActivity.component!!.className)
        // Asks the server the same search directly (query "space", order "recent") to get the list
        // the screen should have handed to the detail.
        val expected = RestAdapter.createAPI("https://api-server.example").getSearch(1, 12, "space", "recent").execute().body()!!.posts
        assertEquals(expected.map { it.image_id }, Constant.wallpapers.map { it.image_id })
        // The position is the clicked card's index: the last of n cards gives n - 1.
        assertEquals(cards(a).size - 1, Constant.position)

        type(a, "", send = false)                       // editing brings back the history
        // The earlier query "space" now shows as a history entry.
        assertTrue("space" in ComposeTree.texts(a))
    }
}
