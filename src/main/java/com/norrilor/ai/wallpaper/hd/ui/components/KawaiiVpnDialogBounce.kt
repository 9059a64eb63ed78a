/*
 * Shifts a graphics layer vertically by an animated pixel offset read from State whenever the
 * layer block runs.
 */
package com.norrilor.ai.wallpaper.hd.ui.components

import androidx.compose.runtime.State
import androidx.compose.ui.graphics.GraphicsLayerScope

private class KawaiiVpnDialogBounce(private val bounce: State<Float>) : (GraphicsLayerScope) -> Unit {
    override fun invoke(layer: GraphicsLayerScope) {
        layer.translationY = bounce.value
    }
}
