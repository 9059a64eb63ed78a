/*
 * Scales a layer on both axes to 90% of the heart-pulse value, so a pulse of 1.2 gives a scale of
 * 1.08.
 */
package com.norrilor.ai.wallpaper.hd.ui.components

import androidx.compose.runtime.State
import androidx.compose.ui.graphics.GraphicsLayerScope

internal class KawaiiReviewHeartPulse(
    private val heartPulse: State<Float>,
) : (GraphicsLayerScope) -> Unit {
    override fun invoke(scope: GraphicsLayerScope) {
        scope.scaleX = heartPulse.value * 0.9f
        scope.scaleY = heartPulse.value * 0.9f
    }
}
