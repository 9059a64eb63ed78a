/*
 * Drives a graphics layer's opacity from an animated value; 0 hides the content and 1 draws it
 * fully opaque.
 */
package com.norrilor.ai.wallpaper.hd.ui.components

import androidx.compose.runtime.State
import androidx.compose.ui.graphics.GraphicsLayerScope

private class KawaiiVpnDialogSparkle(private val sparkle: State<Float>) : (GraphicsLayerScope) -> Unit {
    override fun invoke(layer: GraphicsLayerScope) {
        layer.alpha = sparkle.value
    }
}
