/*
 * Graphics-layer block that shifts content upward by half the bounce animation's current value.
 */
package com.norrilor.ai.wallpaper.hd.activity

import androidx.compose.runtime.State
import androidx.compose.ui.graphics.GraphicsLayerScope

class SubscriptionScreenBounceLayer(private val bounceAnim: State<Float>) : Function1<GraphicsLayerScope, Unit> {
    public override operator fun invoke(graphicsLayer: GraphicsLayerScope) {
        // A value of 20 gives translationY -10, so the content moves up 10 pixels.
        graphicsLayer.translationY = -this.bounceAnim.value * 0.5f
    }
}
