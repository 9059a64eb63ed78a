/*
 * Shifts a graphics layer vertically by the bounce state's current value in pixels, and positive
 * values move it down.
 */
package com.norrilor.ai.wallpaper.hd.ui.components

import androidx.compose.runtime.State
import androidx.compose.ui.graphics.GraphicsLayerScope

internal class KawaiiReviewBounce(
    private val bounce: State<Float>,
) : (GraphicsLayerScope) -> Unit {
    override fun invoke(scope: GraphicsLayerScope) {
        scope.translationY = bounce.value
    }
}
