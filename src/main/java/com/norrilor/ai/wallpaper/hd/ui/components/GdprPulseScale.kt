/*
 * Sets a graphics layer's horizontal and vertical scale both to the pulse state's current value,
 * so 1.2 enlarges it by 20%.
 */
package com.norrilor.ai.wallpaper.hd.ui.components

import androidx.compose.runtime.State
import androidx.compose.ui.graphics.GraphicsLayerScope

internal class GdprPulseScale(
    private val pulse: State<Float>,
) : (GraphicsLayerScope) -> Unit {
    override fun invoke(scope: GraphicsLayerScope) {
        scope.scaleX = pulse.value
        scope.scaleY = pulse.value
    }
}
