/*
 * Tests MainActivity's screen in a tall window: the floating nav and pager, the drawer's balance,
 * language, theme and device-id rows, and install-referrer tracking. Activities go through
 * start(), which settles animations by stepping the paused clock, and end() tears every one of
 * them down. Dialogs opened from the drawer live in separate windows, so windows() reads every
 * Compose root the window manager holds and click() searches the newest window first. The referrer
 * test registers a fake store referrer service with Robolectric's package manager and checks
 * StubServer's credit balance for the sharer.
 */
package com.norrilor.ai.wallpaper.hd

import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.pm.PackageInfo
import android.content.pm.ServiceInfo
import android.os.Bundle
import android.os.Looper
import android.content.ClipboardManager
import android.content.Context
import android.provider.Settings
import android.view.View
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.TextLayoutResult
import com.norrilor.ai.wallpaper.hd.ComposeTree.texts
import com.norrilor.ai.wallpaper.hd.activity.MainActivity
import com.norrilor.ai.wallpaper.hd.database.prefs.SharedPref
import com.norrilor.ai.wallpaper.hd.util.CreditManager
import com.norrilor.ai.wallpaper.hd.util.LocaleHelper
import androidx.test.core.app.ApplicationProvider
import com.google.android.finsky.externalreferrer.IGetInstallReferrerService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import stub.server.StubServer
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1400dp")
class MainScreenTest {

    // The premium button shimmers for ever: frames must wait for the clock, or idling never ends.
    @Before fun frames() = ShadowChoreographer.setPaused(true)

    // A paused choreographer gives one frame per clock step: small steps let animations run.
    private fun settle() = repeat(100) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10)) }

    /**
     * Controllers for every MainActivity started here, torn down in end().
     */
    private val started = mutableListOf<ActivityController<MainActivity>>()
    /**
     * After setup, settle() runs a second of 10 ms steps, so first-frame animations and launches
     * have run before the test looks at the screen.
     */
    private fun start(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).also { started += it }.setup().get().also { settle() }

    // Compose's frame dispatcher outlives a test: a frame it asked for and never got stalls every later screen.
    @After fun end() { started.forEach { it.pause().stop().destroy() }; settle() }

    /** Semantics nodes of every Compose window (the screen and its dialogs), the newest last. */
    private fun windows(): List<List<SemanticsNode>> {
        // WindowManagerGlobal is a hidden framework class, reached by reflection to list every
        // attached root view, dialogs included.
        val global = Class.forName("android.view.WindowManagerGlobal")
        // mViews is read from the singleton that getInstance() returns.
        val views = global.getDeclaredField("mViews").apply { isAccessible = true }
            .get(global.getMethod("getInstance").invoke(null)) as List<*>
        // Windows without a Compose root are dropped.
        return views.mapNotNull { v ->
            ComposeTree.root(v as View)?.let { r ->
                val out = mutableListOf<SemanticsNode>()
                fun walk(n: SemanticsNode) { out += n; n.children.forEach(::walk) }
                walk(r.semanticsOwner.unmergedRootSemanticsNode); out
            }
        }
    }

    /** Clicks the first clickable node of the newest window that shows [text]. */
    private fun click(text: String) {
        // Collects a node's texts together with all its descendants', so a clickable row matches
        // by a label held in a child.
        fun all(n: SemanticsNode): List<String> = n.texts() + n.children.flatMap(::all)
        // Windows are read once and searched newest first, so an open dialog wins over the screen
        // beneath it.
        val ws = windows()
        (ws.reversed().firstNotNullOfOrNull { w -> w.firstOrNull { SemanticsActions.OnClick in it.config && text in all(it) } }
            ?: error("no '$text' in ${ws.map { w -> w.flatMap { it.texts() } }}"))
            .config[SemanticsActions.OnClick].action!!.invoke()
        settle()
    }

    private fun descriptions(a: Activity) = ComposeTree.contentDescriptions(a)
    private fun openDrawer(a: MainActivity) {
        // The menu button is the clickable node whose child carries the 'Open menu' description.
        ComposeTree.nodes(a).first { n -> n.children.any { "Open menu" in it.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty() } }
            .config[SemanticsActions.OnClick].action!!.invoke()
        settle()
    }
    /**
     * This description appears only while the drawer is open, so its presence or absence tells the
     * drawer's state.
     */
    private val drawerOpen get() = "Close navigation menu"

    @Test
    fun navSwitchesPagesAndBackClosesAnOpenDrawer() {
        val a = start()
        // The pager is the first node with a horizontal scroll range, and offset() finds it again
        // by id because each node read is a snapshot.
        val pager = ComposeTree.nodes(a).first { SemanticsProperties.HorizontalScrollAxisRange in it.config }
        fun offset() = ComposeTree.nodes(a).first { it.id == pager.id }.config[SemanticsProperties.HorizontalScrollAxisRange].value()
        // Nav items are the clickable nodes below 80% of the pager's height, ordered left to
        // right, and four are expected.
        val nav = ComposeTree.nodes(a).filter { SemanticsActions.OnClick in it.config && it.boundsInRoot.top > pager.boundsInRoot.height * 0.8f }
            .sortedBy { it.boundsInRoot.left }
        assertEquals(4, nav.size)
        // An offset of 0 is the first page, and tapping nav item 2 must move it past 0.
        assertEquals(0f, offset())
        nav[2].config[SemanticsActions.OnClick].action!!.invoke()
        settle()
        assertTrue("pager at ${offset()}, nav ${nav.map { it.boundsInRoot }}, pager ${pager.boundsInRoot}", offset() > 0f)

        openDrawer(a)
        assertTrue(drawerOpen in descriptions(a))
        // Back with the drawer open closes the drawer and does not finish the activity.
        a.onBackPressedDispatcher.onBackPressed()
        settle()
        assertFalse(drawerOpen in descriptions(a))
        assertFalse(a.isFinishing)
    }

    @Test
    fun drawerShowsABalanceOfZeroOnceTheLastCreditsAreSpent() {
        // Worked number: 2 credits are stored before start, then set to 0 through CreditManager,
        // and the drawer must show '0 credits' rather than the stored 2.
        SharedPref(ApplicationProvider.getApplicationContext()).credits = 2
        val a = start()
        CreditManager.updateCredits(0)  // as the AI tab does with the server's balance after a generation
        openDrawer(a)
        assertTrue("0 credits" in ComposeTree.texts(a))
    }

    @Test
    fun drawerLanguageChoiceChangesTheAppLocale() {
        val a = start()
        openDrawer(a)
        assertTrue("System Default" in ComposeTree.texts(a))
        click("Language")
        click("Deutsch")
        // The choice reaches LocaleHelper as the tag 'de', and the drawer then shows the chosen
        // name.
        assertEquals("de", LocaleHelper.getCurrentLocaleTag())
        assertTrue("Deutsch" in ComposeTree.texts(a))
    }

    @Test
    fun deviceIdRowCopiesTheIdToTheClipboard() {
        // Both the clip's text and its label are checked, so the row copies exactly the ANDROID_ID
        // set here.
        Settings.Secure.putString(ApplicationProvider.getApplicationContext<Context>().contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3d4")
        val a = start()
        openDrawer(a)
        click("Device ID: a1b2c3d4")
        val clip = (a.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertEquals("a1b2c3d4", clip.getItemAt(0).text)
        assertEquals("Device ID", clip.description.label)
    }

    @Test
    fun drawerThemeChoiceApplies() {
        val a = start()
        fun titleLuminance(): Float {
            // The title's colour is read from its text layout, obtained through the node's
            // GetTextLayoutResult action.
            val node = ComposeTree.nodes(a).first { "AI Wallpapers HD" in it.texts() }
            val out = mutableListOf<TextLayoutResult>()
            node.config[SemanticsActions.GetTextLayoutResult].action!!.invoke(out)
            // A luminance below 0.5 means a dark title on the light theme, and one above 0.5 means
            // a light title on the dark theme.
            return out[0].layoutInput.style.color.luminance()
        }
        assertTrue(titleLuminance() < 0.5f)
        openDrawer(a)
        click("Theme")
        click("Dark")
        // Choosing Dark stores themeMode 2.
        assertEquals(2, SharedPref(a).themeMode)
        assertTrue(titleLuminance() > 0.5f)
        assertTrue("Dark" in ComposeTree.texts(a))
        // Choosing a theme also closes the drawer.
        assertFalse(drawerOpen in descriptions(a))
    }

    @Test
    fun installReferrerIsTrackedOnceAndCreditsTheSharer() {
        StubServer.start()
        val app = ApplicationProvider.getApplicationContext<Application>()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "invitee1")
        // The Play Store's install referrer service, answering with the sharer's link referrer.
        val vending = ComponentName("com.android.vending", "com.google.android.finsky.externalreferrer.GetInstallReferrerService")
        val pm = shadowOf(app.packageManager)
        // The store package is installed and its service registered with the bind action's intent
        // filter, so a bind with that action resolves to it.
        pm.installPackage(PackageInfo().apply { packageName = vending.packageName; versionCode = 80837300; longVersionCode = 80837300 })
        pm.addOrUpdateService(ServiceInfo().apply { packageName = vending.packageName; name = vending.className })
        pm.addIntentFilterForService(vending, android.content.IntentFilter("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE"))
        // Binding to that component returns this Stub, whose c() answers every request with the
        // credit_sharer1 referrer.
        shadowOf(app).setComponentNameAndServiceForBindService(vending, object : IGetInstallReferrerService.Stub() {
            override fun c(request: Bundle) = Bundle().apply { putString("install_referrer", "credit_sharer1") }
        })
        // Reads the sharer's balance as a Number, so both Int and Long values work.
        fun balance() = (StubServer.device("sharer1")["credit_balance"] as Number).toInt()
        val before = balance()
        val a = start()
        // Polls up to 100 times, each a 50 ms sleep plus one idle, until the referrer is recorded
        // in tracked_referrers.
        repeat(100) { if ("credit_sharer1" !in SharedPref(a).getStringSet("tracked_referrers", emptySet())) { Thread.sleep(50); ComposeTree.idle() } }
        assertEquals(setOf("credit_sharer1"), SharedPref(a).getStringSet("tracked_referrers", emptySet()))
        // Worked number: one tracked install adds exactly 1 to the sharer's balance.
        assertEquals(before + 1, balance())
        // A tracked referrer is not sent again, even where the server would count it.
        StubServer.device("invitee1").remove("referred_by")
        // A second launch of the same device must leave the balance at before + 1 and referred_by
        // absent on the server.
        start()
        repeat(20) { Thread.sleep(50); ComposeTree.idle() }
        assertEquals(before + 1, balance())
        assertEquals(null, StubServer.device("invitee1")["referred_by"])
    }
}
