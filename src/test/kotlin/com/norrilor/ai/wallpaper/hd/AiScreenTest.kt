/*
 * Robolectric tests of the AI wallpaper screen, hosted alone in a bare activity and backed by the
 * stub server under a fixed device id. They cover a charged generation that is saved to disk and
 * picked up again after its in-memory result is lost, declined consent, the rules behind the
 * Generate button, and a rewarded ad that adds a credit. Helpers find and click nodes in the
 * activity's and its dialogs' Compose trees, answer the photo picker with generated image files,
 * and step the paused looper while forcing layout, so asynchronous work and recomposition can
 * settle before each check.
 */
package com.norrilor.ai.wallpaper.hd

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.provider.Settings
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ApplicationProvider
import com.norrilor.ai.wallpaper.hd.ad.AdManager
import com.norrilor.ai.wallpaper.hd.database.prefs.SharedPref
import com.norrilor.ai.wallpaper.hd.ui.AiCategory
import com.norrilor.ai.wallpaper.hd.ui.AiScreen
import com.norrilor.ai.wallpaper.hd.ui.ImageSize
import com.norrilor.ai.wallpaper.hd.ui.handleGenerateClick
import androidx.compose.runtime.mutableStateOf
import com.norrilor.ai.wallpaper.hd.ui.loadAiCreations
import com.norrilor.ai.wallpaper.hd.ui.theme.KawaiiAppTheme
import com.norrilor.ai.wallpaper.hd.util.AiGenerationManager
import com.norrilor.ai.wallpaper.hd.util.CreditManager
import kotlinx.coroutines.flow.MutableStateFlow
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stub.server.StubServer
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AiScreenTest {

    /**
     * Shows only AiScreen inside the app theme, so the tests reach the screen without the rest of
     * the app.
     */
    class Host : ComponentActivity() {
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            setContent { KawaiiAppTheme { AiScreen() } }
        }
    }

    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val device = "ai-test-device"
    /**
     * The stub server keeps separate state per device; setUp writes this id as ANDROID_ID, the
     * same value Tools.getAndroidDeviceId reads.
     */
    private val server get() = StubServer.device(device)

    private val started = mutableListOf<ActivityController<Host>>()

    @Before
    fun setUp() {
        StubServer.start()
        // frames wait for the clock, so endless animations don't keep the looper busy
        ShadowChoreographer.setPaused(true)
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, device)
        // Credits and generation state are set up fresh for each test, so nothing carries over
        // between tests.
        CreditManager.initialize(app)
        AiGenerationManager.reset(app)
    }

    @After
    fun end() {
        started.forEach { it.pause().stop().destroy() }
        // Lets work posted during teardown run before the next test starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }

    private fun start(): Activity = Robolectric.buildActivity(Host::class.java).also { started += it }.setup().get()

    /** Sets the stand-in's balance and waits until the app has read it. */
    private fun balance(n: Int) {
        server["credit_balance"] = n
        // Asks for a forced refresh on each poll until the StateFlow shows the new balance;
        // balance(5), for example, stops once credits.value reads 5.
        waitUntil { CreditManager.refreshCredits(true); CreditManager.credits.value == n }
    }

    @Test
    fun twoPhotosAndASizeMakeAChargedSavedResultThatARecreatedScreenRecovers() {
        SharedPref(app).setAiPrivacyConsent(true)
        val a = start()
        balance(5)
        waitFor(a, "Couple Art")
        click(a, "Couple Art")
        pick(a, "＋ Photo 1", Color.RED)
        pick(a, "＋ Photo 2", Color.BLUE)
        click(a, "Square · 1024×1024")
        click(a, "Generate")
        click(a, "Generate") // the confirm dialog's
        waitFor(a, "Start over")
        // One generation charges one credit: the balance set to 5 is now 4.
        assertEquals(4, server["credit_balance"])
        val creation = loadAiCreations(app, SharedPref(app)).single()
        // The saved record carries the chosen style's title and the 1024×1024 size picked above.
        assertEquals(listOf<Any>("Couple Art", 1024, 1024), listOf(creation.categoryTitle, creation.width, creation.height))
        assertTrue(File(app.filesDir, "ai_creations/" + creation.fileName).exists())
        // J21: the first generation asks for a review
        waitFor(a, "Enjoying your wallpapers?")
        click(a, "Later")

        // The process dies with the result pending on disk: a new screen picks it up with its title.
        @Suppress("UNCHECKED_CAST")
        val memory = AiGenerationManager::class.java.getDeclaredField("_resultBitmap")
            .apply { isAccessible = true }.get(AiGenerationManager) as MutableStateFlow<Bitmap?>
        memory.value = null
        val b = start()
        waitFor(b, "Start over")
        assertTrue("Couple Art" in texts(b))
    }

    @Test
    fun declinedConsentKeepsTheStyleUnselectedAndAShortBalanceOffersAnAdOrTheShop() {
        val a = start()
        balance(0)
        waitFor(a, "Anime Portrait")
        click(a, "Anime Portrait")
        // Turns down the AI privacy consent, which must leave the style unselected.
        click(a, "Not now")
        assertFalse(SharedPref(app).hasAiPrivacyConsent())
        // The photo slot never appears, and the style list is still shown.
        assertTrue("＋ Photo 1" !in texts(a) && "Trending" in texts(a))
        click(a, "Anime Portrait")
        click(a, "I agree")
        pick(a, "＋ Photo 1", Color.GREEN)
        click(a, "Generate")
        // With no credits and no premium, Generate offers a rewarded ad.
        assertTrue("Watch an ad for a credit" in texts(a))

        // The rules behind the button: photos first; premium, ad-free and paying users get the shop, not an ad.
        while (shadowOf(a).nextStartedActivity != null) continue
        val photo = mutableStateOf<Bitmap?>(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888))
        fun tap(credits: Int, pictures: Int = 1, premium: Boolean = false, adFree: Boolean = false, paid: Boolean = false): String {
            val ad = mutableStateOf(false)
            val confirm = mutableStateOf(false)
            // Each tap reports whether the ad offer or the confirm dialog was opened, and which
            // activity was started, if any.
            handleGenerateClick(premium, mutableStateOf(adFree), a, mutableStateOf(AiCategory(1, "", "", emptyList(), false, pictures)),
                photo, mutableStateOf(null), mutableStateOf(ImageSize("", 1, 1, "")), mutableStateOf(paid), mutableStateOf(credits), ad, confirm)
            return "${ad.value} ${confirm.value} ${shadowOf(a).nextStartedActivity?.component?.className?.substringAfterLast('.')}"
        }
        // Worked through: 0 credits offers the ad, 1 credit confirms, a style needing 2 photos
        // with only 1 picked opens nothing, premium with 1 credit confirms, and with 0 credits
        // premium, ad-free and paid users are sent to the subscription screen.
        assertEquals(
            listOf("true false null", "false true null", "false false null", "false true null") +
                List(3) { "false false ActivitySubscription" },
            listOf(tap(0), tap(1), tap(5, pictures = 2), tap(1, premium = true), tap(0, premium = true), tap(0, adFree = true), tap(0, paid = true)),
        )
        // The latest toast comes from the two-photo tap that had only one photo.
        assertEquals("Pick your photos first", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aWatchedRewardedAdAddsTheCreditTheServerGrants() {
        // Both consents are already given, so neither dialog stands in front of the ad.
        SharedPref(app).apply { setAiPrivacyConsent(true); setGdprConsentAsked() }
        AdManager.init(app)
        waitUntil { AdManager.getInstance(app).adProvider != null }
        val a = start()
        balance(0)
        waitFor(a, "Anime Portrait")
        click(a, "Anime Portrait")
        pick(a, "＋ Photo 1", Color.GREEN)
        click(a, "Generate")
        click(a, "Watch ad")
        // The top bar shows the balance after the server grants the credit, and the server's
        // stored balance agrees.
        waitFor(a, "🪙 1")
        assertEquals(1, server["credit_balance"])
        assertTrue("Watch an ad for a credit" !in texts(a))
        assertEquals("Thanks! A credit was added.", ShadowToast.getTextOfLatestToast())
    }

    // The activity's and its open dialogs' Compose trees.
    private fun dialogViews() = ShadowDialog.getShownDialogs().filter { it.isShowing }.map { it.window!!.decorView }.reversed()

    private fun nodes(a: Activity): List<SemanticsNode> = ComposeTree.nodes(dialogViews() + a.window.decorView)

    /**
     * Gathers the text of a node and all its descendants, because a button's label sits in its
     * children.
     */
    private fun SemanticsNode.texts(): List<String> =
        config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + children.flatMap { it.texts() }

    /**
     * Unlike the extension, this takes only each node's own text.
     */
    private fun texts(a: Activity) = nodes(a).flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty().map { t -> t.text } }

    private fun click(a: Activity, text: String) {
        idle()
        // first() throws if no clickable node holds the text.
        val node = nodes(a).first { SemanticsActions.OnClick in it.config && text in it.texts() }
        node.config[SemanticsActions.OnClick].action!!.invoke()
        idle()
    }

    /** Taps a photo slot and answers the picker with an image file of one colour. */
    private fun pick(a: Activity, slot: String, color: Int) {
        click(a, slot)
        // One file per colour, sized 40×60 and written as PNG, becomes the picked image.
        val file = File(app.cacheDir, "pick_$color.png")
        val bmp = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
        file.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // The slot's click launched the picker for a result; it is answered with the file's URI as
        // if the user had chosen it.
        val started = shadowOf(a).nextStartedActivityForResult
        shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        idle()
    }

    // Robolectric never draws, and Compose lays out changes inside a fixed-size parent only when
    // drawing: lay the screens out as Compose's own test rule does.
    private fun idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        (dialogViews() + started.map { it.get().window.decorView }).mapNotNull { ComposeTree.root(it) }.forEach { it.measureAndLayoutForTest() }
    }

    private fun waitUntil(cond: () -> Boolean) {
        // Tries up to 300 times, each try idling 100 ms of clock and sleeping 20 ms for network
        // threads; on timeout the generation error goes into the message.
        repeat(300) {
            if (cond()) return
            idle()
            Thread.sleep(20)
        }
        throw AssertionError("timed out; error=${AiGenerationManager.error.value}")
    }

    /**
     * On timeout, adds the bounds and text of every node to the message.
     */
    private fun waitFor(a: Activity, text: String) = try { waitUntil { text in texts(a) } } catch (e: AssertionError) {
        throw AssertionError("${e.message}; no $text in ${nodes(a).map { it.boundsInRoot.toString() + it.config.getOrNull(SemanticsProperties.Text) }}")
    }
}
