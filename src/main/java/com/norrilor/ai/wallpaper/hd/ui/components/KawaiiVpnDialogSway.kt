/*
 * Rotates a graphics layer about its z-axis by an animated angle in degrees while holding opacity
 * fixed at 0.6.
 */
package com.norrilor.ai.wallpaper.hd.ui.components

import androidx.compose.runtime.State
import androidx.compose.ui.graphics.GraphicsLayerScope

private class KawaiiVpnDialogSway(private val sway: State<Float>) : (GraphicsLayerScope) -> Unit {
    override fun invoke(layer: GraphicsLayerScope) {
        layer.alpha = 0.6f
        layer.rotationZ = sway.value
    }
}
