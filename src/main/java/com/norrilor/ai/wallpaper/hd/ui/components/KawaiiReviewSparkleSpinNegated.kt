/*
 * Counterpart of KawaiiReviewSparkleSpin that uses 80% of the sparkle value and turns the other
 * way, so sparkle 0.5 and rotation 30 give alpha 0.4 at -30 degrees.
 */
package com.norrilor.ai.wallpaper.hd.ui.components

import androidx.compose.runtime.State
import androidx.compose.ui.graphics.GraphicsLayerScope

internal class KawaiiReviewSparkleSpinNegated(
    private val sparkle: State<Float>,
    private val starRotation: State<Float>,
) : (GraphicsLayerScope) -> Unit {
    override fun invoke(scope: GraphicsLayerScope) {
        scope.alpha = sparkle.value * 0.8f
        scope.rotationZ = -starRotation.value
    }
}
