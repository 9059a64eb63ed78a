/*
 * Scales a graphics layer uniformly to 85 percent of an animated value; a pulse of 1.0 gives 0.85.
 */
package com.norrilor.ai.wallpaper.hd.ui.components

import androidx.compose.runtime.State
import androidx.compose.ui.graphics.GraphicsLayerScope

private class KawaiiVpnDialogPulse(private val pulse: State<Float>) : (GraphicsLayerScope) -> Unit {
    override fun invoke(layer: GraphicsLayerScope) {
        layer.scaleX = pulse.value * 0.85f
        layer.scaleY = pulse.value * 0.85f
    }
}
