/*
 * Sets a graphics layer's horizontal and vertical scale both to the animated pulse value, so 1.0
 * leaves size unchanged.
 */
package com.norrilor.ai.wallpaper.hd.ui.components

import androidx.compose.runtime.State
import androidx.compose.ui.graphics.GraphicsLayerScope

private class KawaiiVpnDialogPulseScale(private val pulse: State<Float>) : (GraphicsLayerScope) -> Unit {
    override fun invoke(layer: GraphicsLayerScope) {
        layer.scaleX = pulse.value
        layer.scaleY = pulse.value
    }
}
