/*
 * Scales a graphics layer uniformly by an animated float, reading the State value each time the
 * layer block runs.
 */
package com.norrilor.ai.wallpaper.hd.ui.components

import androidx.compose.runtime.State
import androidx.compose.ui.graphics.GraphicsLayerScope

internal class KawaiiReviewDialogScale(private val delayedPulse: State<Float>) : (GraphicsLayerScope) -> Unit {
    override fun invoke(layer: GraphicsLayerScope) {
        layer.scaleX = delayedPulse.value
        layer.scaleY = delayedPulse.value
    }
}
