/*
 * Rotates a layer by the negated sway value, so 10 degrees of sway turns it -10, mirroring
 * GdprSwayRotation.
 */
package com.norrilor.ai.wallpaper.hd.ui.components

import androidx.compose.runtime.State
import androidx.compose.ui.graphics.GraphicsLayerScope

internal class GdprSwayRotationNegated(
    private val sway: State<Float>,
) : (GraphicsLayerScope) -> Unit {
    override fun invoke(scope: GraphicsLayerScope) {
        scope.rotationZ = -sway.value
    }
}
