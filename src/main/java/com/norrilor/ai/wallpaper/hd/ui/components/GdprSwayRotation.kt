/*
 * Rotates a graphics layer about the Z axis by the sway state's current value, taken as degrees.
 */
package com.norrilor.ai.wallpaper.hd.ui.components

import androidx.compose.runtime.State
import androidx.compose.ui.graphics.GraphicsLayerScope

internal class GdprSwayRotation(
    private val sway: State<Float>,
) : (GraphicsLayerScope) -> Unit {
    override fun invoke(scope: GraphicsLayerScope) {
        scope.rotationZ = sway.value
    }
}
