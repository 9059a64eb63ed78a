/*
 * Rotates a layer at twice the star rotation value, so 45 degrees in the state turns it 90 degrees
 * about Z.
 */
package com.norrilor.ai.wallpaper.hd.ui.components

import androidx.compose.runtime.State
import androidx.compose.ui.graphics.GraphicsLayerScope

internal class KawaiiReviewStarSpin(
    private val starRotation: State<Float>,
) : (GraphicsLayerScope) -> Unit {
    override fun invoke(scope: GraphicsLayerScope) {
        scope.rotationZ = starRotation.value * 2f
    }
}
