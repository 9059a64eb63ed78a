package com.norrilor.ai.wallpaper.hd

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Reads what a Compose screen shows through its semantics tree, without ui-test. */
object ComposeTree {
    fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    /** The first view of [type] in [v]'s tree, [v] included. */
    fun <T> find(v: View, type: Class<T>): T? = if (type.isInstance(v)) type.cast(v)
        else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it), type) } }

    /** The Compose root inside [v], if it holds one. */
    fun root(v: View): RootForTest? = find(v, RootForTest::class.java)

    fun root(activity: Activity): RootForTest = root(activity.window.decorView) ?: error("no Compose root in the view tree")

    /** The semantics nodes of the Compose roots in [views] (an activity's window, dialogs), in that order. */
    fun nodes(views: List<View>): List<SemanticsNode> = walk(views.mapNotNull { root(it) })

    fun nodes(activity: Activity): List<SemanticsNode> = walk(listOf(root(activity)))

    private fun walk(roots: List<RootForTest>): List<SemanticsNode> {
        val out = mutableListOf<SemanticsNode>()
        fun walk(n: SemanticsNode) { out += n; n.children.forEach(::walk) }
        roots.forEach { walk(it.semanticsOwner.unmergedRootSemanticsNode) }
        return out
    }

    fun SemanticsNode.texts(): List<String> = config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text }

    fun texts(activity: Activity): List<String> = nodes(activity).flatMap { it.texts() }

    fun tags(activity: Activity): List<String> = nodes(activity).mapNotNull { it.config.getOrNull(SemanticsProperties.TestTag) }

    fun contentDescriptions(activity: Activity): List<String> =
        nodes(activity).flatMap { it.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty() }
}

/** Runs the click action of the first node whose own or children's texts include [text]. */
fun clickText(activity: Activity, text: String) {
    fun allTexts(n: SemanticsNode): List<String> = with(ComposeTree) { n.texts() } + n.children.flatMap(::allTexts)
    val node = ComposeTree.nodes(activity).first { n ->
        androidx.compose.ui.semantics.SemanticsActions.OnClick in n.config && text in allTexts(n)
    }
    node.config[androidx.compose.ui.semantics.SemanticsActions.OnClick].action!!.invoke()
    ComposeTree.idle()
}
