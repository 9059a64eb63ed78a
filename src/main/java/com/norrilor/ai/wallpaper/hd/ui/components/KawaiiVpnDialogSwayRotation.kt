/*
 * Rotates a graphics layer about its z-axis by the animated sway angle, in degrees, read on each
 * layer pass.
 */
package com.norrilor.ai.wallpaper.hd.ui.components

import androidx.compose.runtime.State
import androidx.compose.ui.graphics.GraphicsLayerScope

private class KawaiiVpnDialogSwayRotation(private val sway: State<Float>) : (GraphicsLayerScope) -> Unit {
    override fun invoke(layer: GraphicsLayerScope) {
        layer.rotationZ = sway.value
    }
}
