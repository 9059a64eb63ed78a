/*
 * Sets a graphics layer's alpha to the sparkle state's current value, read again on every
 * invocation.
 */
package com.norrilor.ai.wallpaper.hd.ui.components

import androidx.compose.runtime.State
import androidx.compose.ui.graphics.GraphicsLayerScope

internal class GdprSparkleAlpha(
    private val sparkle: State<Float>,
) : (GraphicsLayerScope) -> Unit {
    override fun invoke(scope: GraphicsLayerScope) {
        scope.alpha = sparkle.value
    }
}
