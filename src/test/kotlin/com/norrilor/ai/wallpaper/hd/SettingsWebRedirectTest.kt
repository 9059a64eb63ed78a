/*
 * Tests four areas, each with activities built directly by Robolectric: the settings screen's
 * theme and cache rows, the web page screen, the redirect screen, and the supported language keys.
 * start() builds and settles an activity. textLuminance() reads the colour a text is laid out in
 * through its semantics GetTextLayoutResult action. clickInDialog() searches the semantics tree of
 * the latest dialog's window, which is separate from the activity's own tree. The theme test
 * relies on the chosen mode being stored in SharedPref and read again by the next activity that
 * starts.
 */
package com.norrilor.ai.wallpaper.hd

import android.app.Activity
import android.content.Intent
import android.text.format.Formatter
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.TextLayoutResult
import androidx.core.os.LocaleListCompat
import androidx.test.core.app.ApplicationProvider
import com.norrilor.ai.wallpaper.hd.ComposeTree.texts
import com.norrilor.ai.wallpaper.hd.activity.ActivityRedirect
import com.norrilor.ai.wallpaper.hd.activity.ActivitySettings
import com.norrilor.ai.wallpaper.hd.activity.ActivityWebView
import com.norrilor.ai.wallpaper.hd.database.prefs.SharedPref
import com.norrilor.ai.wallpaper.hd.util.LocaleHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SettingsWebRedirectTest {

    private fun <T : Activity> start(cls: Class<T>, intent: Intent? = null): T {
        val c = Robolectric.buildActivity(cls, intent).setup()
        ComposeTree.idle()
        return c.get()
    }

    /** Luminance of the colour a shown text is drawn in. */
    private fun textLuminance(a: Activity, text: String): Float {
        val node = ComposeTree.nodes(a).first { text in it.texts() }
        val out = mutableListOf<TextLayoutResult>()
        // The action fills the list with the node's text layout; its input style carries the
        // drawing colour, and luminance() turns it into a value from 0 for black to 1 for white.
        node.config.getOrNull(SemanticsActions.GetTextLayoutResult)!!.action!!.invoke(out)
        return out[0].layoutInput.style.color.luminance()
    }

    /** Clicks the row showing [text] in the dialog on screen. */
    private fun clickInDialog(text: String) {
        // Walks the view tree depth first and returns the first view that is a Compose root, which
        // owns the dialog's semantics.
        fun find(v: View): RootForTest? = v as? RootForTest ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        // Flattens a node and all its descendants, parent first.
        fun all(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap(::all)
        // A dialog has a window of its own, so its nodes are not in the activity's tree; the
        // unmerged tree keeps each text on its own node.
        val nodes = all(find(ShadowDialog.getLatestDialog().window!!.decorView)!!.semanticsOwner.unmergedRootSemanticsNode)
        // In parent-first order the first clickable node whose subtree shows the text is the outer
        // row, not a text inside it.
        val row = nodes.first { n -> SemanticsActions.OnClick in n.config && all(n).any { text in it.texts() } }
        row.config[SemanticsActions.OnClick].action!!.invoke()
        ComposeTree.idle()
    }

    @Test
    fun nightThemeChosenInSettingsMakesTheNextScreenDark() {
        val settings = start(ActivitySettings::class.java)
        assertTrue(textLuminance(settings, "Settings") < 0.5f)   // light theme: dark text
        clickText(settings, "Theme")
        clickInDialog("Night mode")
        // Night mode is stored as 2 and day mode as 1, as these asserts require.
        assertEquals(2, SharedPref(settings).themeMode)
        // A fresh activity must take the theme from the stored preference, since nothing else
        // carries it over.
        val next = start(ActivitySettings::class.java)
        assertTrue("Night mode" in ComposeTree.texts(next))
        assertTrue(textLuminance(next, "Settings") > 0.5f)       // dark theme: light text
        clickText(next, "Theme")
        clickInDialog("Day mode")
        assertEquals(1, SharedPref(next).themeMode)
    }

    @Test
    @Config(qualifiers = "w400dp-h1400dp")   // all settings rows on screen
    fun clearCacheEmptiesTheCacheAndShowsTheNewSize() {
        val ctx = ApplicationProvider.getApplicationContext<android.content.Context>()
        // Writes a 200,000-byte file under the cache directory so the screen has a size other than
        // zero to show.
        File(ctx.cacheDir, "thumbs").apply { mkdirs() }.resolve("a.bin").writeBytes(ByteArray(200_000))
        val a = start(ActivitySettings::class.java)
        // Formatting with the platform's short size formatter keeps the expected string in the
        // same unit and rounding the screen must show.
        assertTrue(ComposeTree.texts(a).toString(), "Used: ${Formatter.formatShortFileSize(ctx, 200_000)}" in ComposeTree.texts(a))
        clickText(a, "Clear cache")
        val emptied = "Used: ${Formatter.formatShortFileSize(ctx, 0)}"
        // Polls up to 50 times, 50 ms apart (about 2.5 s), since the size may change only after
        // the clearing has finished.
        for (i in 0 until 50) { if (emptied in ComposeTree.texts(a)) break; Thread.sleep(50); ComposeTree.idle() }
        assertTrue(emptied in ComposeTree.texts(a))
        assertFalse(File(ctx.cacheDir, "thumbs/a.bin").exists())
        assertEquals("Cache cleared", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun webPageScreenLoadsItsUrl() {
        val url = "file:///android_asset/copyright_policy.html"
        val a = start(ActivityWebView::class.java, Intent().putExtra("url", url).putExtra("title", "Copyright policy"))
        fun find(v: View): WebView? = v as? WebView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        // Robolectric's WebView shadow records the last URL passed to loadUrl instead of rendering
        // it.
        assertEquals(url, shadowOf(find(a.window.decorView)!!).lastLoadedUrl)
        assertTrue("Copyright policy" in ComposeTree.texts(a))
        // The shadow loads nothing, so the asset is opened directly to check that it exists and
        // has content.
        assertTrue(a.assets.open("copyright_policy.html").reader().readText().contains("Copyright"))
    }

    @Test
    fun redirectOpensItsLinkOrCloses() {
        val link = "https://new.example/app"
        // The redirect screen takes its target from the redirect_url extra.
        val open = start(ActivityRedirect::class.java, Intent().putExtra("redirect_url", link))
        clickText(open, "Open")
        val sent = shadowOf(open).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, sent.action)
        assertEquals(link, sent.dataString)
        // Opening the link also finishes the screen.
        assertTrue(open.isFinishing)

        val close = start(ActivityRedirect::class.java, Intent().putExtra("redirect_url", link))
        clickText(close, "Cancel")
        assertTrue(close.isFinishing)
        // Cancel finishes without starting any activity.
        assertEquals(null, shadowOf(close).nextStartedActivity)

        // With no extra the link is empty: Open shows a toast and the screen stays open.
        val empty = start(ActivityRedirect::class.java)
        clickText(empty, "Open")
        assertEquals("The link is empty", ShadowToast.getTextOfLatestToast())
        assertFalse(empty.isFinishing)
    }

    @Test
    fun everyLanguageKeyIsWhatTheLocaleListReportsBack() {
        // Empty keys are skipped; every other key must come back unchanged from the locale list,
        // so a tag not in its canonical form would fail here.
        for (tag in LocaleHelper.SUPPORTED_LANGUAGES.keys.filter { it.isNotEmpty() }) {
            assertEquals(tag, LocaleListCompat.forLanguageTags(tag).toLanguageTags())
        }
    }
}
