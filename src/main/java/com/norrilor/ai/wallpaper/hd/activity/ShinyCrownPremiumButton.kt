/*
 * Renders a rounded pill with a gradient fill, holding the crown content, and forwards taps to
 * onClick. One remembered size state is shared by the size listener and the drawing step, and the
 * drawing step also reads the repeating animated value.
 */
package com.norrilor.ai.wallpaper.hd.activity

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import com.norrilor.ai.wallpaper.hd.ui.theme.kawaiiDeepPink
import com.norrilor.ai.wallpaper.hd.ui.theme.kawaiiPinkPrimary

/** Pill-shaped premium button with a highlight sweeping across it. */
@Composable
internal fun ShinyCrownPremiumButton(onClick: () -> Unit) {
    // Kept across recompositions, and zero before any layout has run.
    val sizeState = remember { mutableStateOf(IntSize.Zero) }
    // Moves linearly from -0.5 to 1.5 over 2200 ms and then restarts, so it reaches half a unit
    // past each end of 0 to 1.
    val shimmerX = rememberInfiniteTransition(label = "crown").animateFloat(
        initialValue = -0.5f,
        targetValue = 1.5f,
        animationSpec = infiniteRepeatable(tween(2200, easing = LinearEasing)),
        label = "shimmerX",
    )
    // End padding comes before clip, so the 8dp gap stays outside the pill. Clip comes before
    // background and clickable, so the fill and the ripple follow the 50 percent corners. Inner
    // padding comes last, so the measured and drawn area includes it.
    Row(
        Modifier.padding(end = 8.dp)
            .clip(RoundedCornerShape(50))
            .background(Brush.horizontalGradient(listOf(kawaiiPinkPrimary, kawaiiDeepPink)))
            .onSizeChanged(ShinyCrownPremiumButtonSizeListener(sizeState))
            .drawWithContent(ShinyCrownPremiumButtonShimmerDraw(sizeState, shimmerX))
            .clickable(onClick = ShinyCrownPremiumButtonClick(onClick))
            .padding(horizontal = 12.dp, vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically,
        content = ShinyCrownPremiumButtonContent.content,
    )
}
