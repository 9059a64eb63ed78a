/*
 * Sets a layer's opacity from the sparkle state on each call, where 0 hides it and 1 shows it
 * fully.
 */
package com.norrilor.ai.wallpaper.hd.ui.components

import androidx.compose.runtime.State
import androidx.compose.ui.graphics.GraphicsLayerScope

internal class KawaiiReviewSparkleAlpha(
    private val sparkle: State<Float>,
) : (GraphicsLayerScope) -> Unit {
    override fun invoke(scope: GraphicsLayerScope) {
        scope.alpha = sparkle.value
    }
}
