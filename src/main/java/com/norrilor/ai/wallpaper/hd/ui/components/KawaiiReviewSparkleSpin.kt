/*
 * Applies two states to one layer at once: opacity from the sparkle value and Z-axis rotation in
 * degrees from the star rotation value.
 */
package com.norrilor.ai.wallpaper.hd.ui.components

import androidx.compose.runtime.State
import androidx.compose.ui.graphics.GraphicsLayerScope

internal class KawaiiReviewSparkleSpin(
    private val sparkle: State<Float>,
    private val starRotation: State<Float>,
) : (GraphicsLayerScope) -> Unit {
    override fun invoke(scope: GraphicsLayerScope) {
        scope.alpha = sparkle.value
        scope.rotationZ = starRotation.value
    }
}
