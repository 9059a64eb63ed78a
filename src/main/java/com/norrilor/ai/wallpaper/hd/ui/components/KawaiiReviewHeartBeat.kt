/*
 * Scales a layer equally on both axes by the heart-pulse value, unlike KawaiiReviewHeartPulse,
 * which scales it by 0.9 of that value.
 */
package com.norrilor.ai.wallpaper.hd.ui.components

import androidx.compose.runtime.State
import androidx.compose.ui.graphics.GraphicsLayerScope

internal class KawaiiReviewHeartBeat(
    private val heartPulse: State<Float>,
) : (GraphicsLayerScope) -> Unit {
    override fun invoke(scope: GraphicsLayerScope) {
        scope.scaleX = heartPulse.value
        scope.scaleY = heartPulse.value
    }
}
