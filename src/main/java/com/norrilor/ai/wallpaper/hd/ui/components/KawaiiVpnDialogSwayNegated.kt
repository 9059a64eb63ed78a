/*
 * Rotates a graphics layer opposite to the shared sway value, so 10 degrees of sway turns it by
 * -10.
 */
package com.norrilor.ai.wallpaper.hd.ui.components

import androidx.compose.runtime.State
import androidx.compose.ui.graphics.GraphicsLayerScope

private class KawaiiVpnDialogSwayNegated(private val sway: State<Float>) : (GraphicsLayerScope) -> Unit {
    override fun invoke(layer: GraphicsLayerScope) {
        layer.rotationZ = -sway.value
    }
}
