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
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ApplicationProvider
import com.norrilor.ai.wallpaper.hd.database.prefs.SharedPref
import com.norrilor.ai.wallpaper.hd.ui.AiCategory
import com.norrilor.ai.wallpaper.hd.ui.AiScreen
import com.norrilor.ai.wallpaper.hd.ui.AiScreenCategoryClickAction
import com.norrilor.ai.wallpaper.hd.ui.AiStep
import com.norrilor.ai.wallpaper.hd.ui.ImageSize
import com.norrilor.ai.wallpaper.hd.ui.handleGenerateClick
import androidx.compose.runtime.mutableStateOf
import com.norrilor.ai.wallpaper.hd.ui.loadAiCreations
import com.norrilor.ai.wallpaper.hd.ui.theme.KawaiiAppTheme
import com.norrilor.ai.wallpaper.hd.util.AiGenerationManager
import com.norrilor.ai.wallpaper.hd.util.CreditManager
import kotlinx.coroutines.flow.MutableStateFlow
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import stub.server.StubServer
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AiScreenTest {

    class Host : ComponentActivity() {
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            setContent { KawaiiAppTheme { AiScreen() } }
        }
    }

    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val device = "ai-test-device"
    private val server get() = StubServer.device(device)

    @Before
    fun setUp() {
        StubServer.start()
        // frames wait for the clock, so endless animations don't keep the looper busy
        ShadowChoreographer.setPaused(true)
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, device)
        CreditManager.initialize(app)
        AiGenerationManager.reset(app)
    }

    @Test
    fun twoPhotosAndASizeMakeAChargedSavedResultThatSurvivesProcessDeath() {
        server["credit_balance"] = 5
        val photo = { c: Int -> Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).apply { eraseColor(c) } }
        AiGenerationManager.startGeneration(app, photo(Color.RED), photo(Color.BLUE), 2, ImageSize("Square", 1024, 1024, ""), "Couple Art")
        waitUntil { !AiGenerationManager.isGenerating.value }
        val result = AiGenerationManager.resultBitmap.value!!
        assertEquals(1024 to 1024, result.width to result.height)
        assertEquals(4, server["credit_balance"])
        val creation = loadAiCreations(app, SharedPref(app)).single()
        assertEquals(listOf("Couple Art", "1024"), listOf(creation.categoryTitle, creation.width.toString()))
        assertTrue(File(app.filesDir, "ai_creations/" + creation.fileName).exists())

        // The process dies with the result on disk: a new screen picks it up with its title.
        @Suppress("UNCHECKED_CAST")
        val memory = AiGenerationManager::class.java.getDeclaredField("_resultBitmap")
            .apply { isAccessible = true }.get(AiGenerationManager) as MutableStateFlow<Bitmap?>
        memory.value = null
        val b = Robolectric.buildActivity(Host::class.java).setup().get()
        waitFor(b, "Start over")
        assertTrue("Couple Art" in texts(b))
    }

    @Test
    fun declinedConsentKeepsTheCategoryAndNoCreditsOffersTheAd() {
        val cat = AiCategory(3, "Watercolor", "", emptyList(), false)
        val consent = mutableStateOf(false)
        val selected = mutableStateOf<AiCategory?>(null)
        val step = mutableStateOf<AiStep?>(AiStep.CATEGORIES)
        val dialog = mutableStateOf(false)
        val pending = mutableStateOf<AiCategory?>(null)
        val bmp = mutableStateOf<Bitmap?>(null)
        AiScreenCategoryClickAction(consent, selected, bmp, mutableStateOf(null), mutableStateOf(null), step, pending, dialog)(cat)
        assertTrue(dialog.value)
        assertEquals(listOf(null, AiStep.CATEGORIES, cat), listOf(selected.value, step.value, pending.value))

        bmp.value = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)
        val watchAd = mutableStateOf(false)
        val confirm = mutableStateOf(false)
        for (balance in listOf(0, 5)) {
            handleGenerateClick(false, mutableStateOf(false), app, mutableStateOf(cat), bmp, mutableStateOf(null),
                mutableStateOf(ImageSize("", 1, 1, "")), mutableStateOf(false), mutableStateOf(balance), watchAd, confirm)
        }
        assertTrue(watchAd.value && confirm.value)
    }

    // The activity's and its open dialogs' Compose trees.
    private fun nodes(a: Activity): List<SemanticsNode> {
        fun root(v: View): RootForTest? = when (v) {
            is RootForTest -> v
            is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { root(v.getChildAt(it)) }
            else -> null
        }
        val out = mutableListOf<SemanticsNode>()
        fun walk(n: SemanticsNode) { out += n; n.children.forEach(::walk) }
        val views = ShadowDialog.getShownDialogs().filter { it.isShowing }.map { it.window!!.decorView }.reversed() +
            a.window.decorView
        views.mapNotNull(::root).forEach { walk(it.semanticsOwner.unmergedRootSemanticsNode) }
        return out
    }

    private fun SemanticsNode.texts(): List<String> =
        config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + children.flatMap { it.texts() }

    private fun texts(a: Activity) = nodes(a).flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty().map { t -> t.text } }

    private fun click(a: Activity, text: String) {
        idle()
        val node = nodes(a).first { SemanticsActions.OnClick in it.config && text in it.texts() }
        node.config[SemanticsActions.OnClick].action!!.invoke()
        idle()
    }

    /** Taps a photo slot and answers the picker with an image file of one colour. */
    private fun pick(a: Activity, slot: String, color: Int) {
        click(a, slot)
        val file = File(app.cacheDir, "pick_$color.png")
        val bmp = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
        file.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val started = shadowOf(a).nextStartedActivityForResult
        shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        idle()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    private fun waitUntil(cond: () -> Boolean) {
        repeat(300) {
            if (cond()) return
            idle()
            Thread.sleep(20)
        }
        throw AssertionError("timed out; error=${AiGenerationManager.error.value}")
    }

    private fun waitFor(a: Activity, text: String) = try { waitUntil { text in texts(a) } } catch (e: AssertionError) {
        throw AssertionError("${e.message}; no $text in ${nodes(a).map { it.boundsInRoot.toString() + it.config.getOrNull(SemanticsProperties.Text) }}")
    }
}
