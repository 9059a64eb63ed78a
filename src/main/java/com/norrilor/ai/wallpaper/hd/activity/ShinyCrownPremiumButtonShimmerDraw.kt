/*
 * Paints a sheen over the premium button after its normal content has been drawn. A white gradient
 * band is placed horizontally by the animated shimmerX fraction, then a faint white pill outline
 * is drawn on top. The width and height come from sizeState, which
 * ShinyCrownPremiumButtonSizeListener fills in on layout.
 */
package com.norrilor.ai.wallpaper.hd.activity

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp

internal class ShinyCrownPremiumButtonShimmerDraw(
    private val sizeState: MutableState<IntSize>,
    private val shimmerX: State<Float>,
) : (ContentDrawScope) -> Unit {
    override fun invoke(drawScope: ContentDrawScope) {
        // The content is drawn first so that both overlays sit above it.
        drawScope.drawContent()
        val width = sizeState.value.width.toFloat()
        val height = sizeState.value.height.toFloat()
        // A corner radius of half the width gives a pill shape; for example, a width of 200 gives
        // a radius of 100.
        val radius = width / 2f

        // Diagonal highlight band that sweeps across the button
        val shimmerOffset = shimmerX.value
        // The band runs from the top at (x − 0.5)·width to the bottom at x·width. For example,
        // with width 200 and x 0.5, it goes from (0,0) to (100,height).
        val gradient = Brush.linearGradient(
            colors = listOf(
                Color.Transparent,
                Color.White.copy(alpha = 0.75f),
                Color.Transparent,
            ),
            start = Offset((shimmerOffset - 0.5f) * width, 0f),
            end = Offset(shimmerOffset * width, height),
        )

        drawScope.drawRoundRect(
            brush = gradient,
            topLeft = Offset.Zero,
            size = Size(width, height),
            cornerRadius = CornerRadius(radius, radius),
        )

        // The 1.5dp stroke is converted to pixels with the draw scope's density.
        drawScope.drawRoundRect(
            color = Color.White.copy(alpha = 0.3f),
            topLeft = Offset.Zero,
            size = Size(width, height),
            cornerRadius = CornerRadius(radius, radius),
            style = Stroke(width = with(drawScope) { 1.5.dp.toPx() }),
        )
    }
}
