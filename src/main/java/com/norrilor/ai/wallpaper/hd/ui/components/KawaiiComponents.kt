/*
 * Wraps the Material3 card, button and progress spinner with the app's shapes and pink colours,
 * and builds an animated brush for loading placeholders. Each composable passes its caller's
 * modifier and content straight through, so callers keep control of size and placement.
 */
package com.norrilor.ai.wallpaper.hd.ui.components

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.norrilor.ai.wallpaper.hd.ui.theme.kawaiiDeepPink
import com.norrilor.ai.wallpaper.hd.ui.theme.kawaiiShapes

/** A rounded card that holds a column of content. */
@Composable
fun KawaiiCard(
    modifier: Modifier = Modifier,
    containerColor: Color = MaterialTheme.colorScheme.surface,
    elevation: Dp = 2.dp,
    content: @Composable ColumnScope.() -> Unit,
) {
    // Content has the same ColumnScope lambda type that Card takes, so shared slot lambdas can be
    // passed in without wrapping.
    Card(
        modifier = modifier,
        shape = kawaiiShapes.medium,
        colors = CardDefaults.cardColors(containerColor = containerColor),
        elevation = CardDefaults.cardElevation(defaultElevation = elevation),
        content = content,
    )
}

/** A pill-shaped button with a bold white label. */
@Composable
fun KawaiiButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    backgroundColor: Color = kawaiiDeepPink,
) {
    // RoundedCornerShape(50) means 50 percent, so each corner radius is half the button height and
    // the ends are round at any size.
    Button(
        onClick = onClick,
        modifier = modifier,
        shape = RoundedCornerShape(50),
        colors = ButtonDefaults.buttonColors(containerColor = backgroundColor, contentColor = Color.White),
    ) {
        Text(text = text, fontWeight = FontWeight.Bold)
    }
}

/** A pink spinner of the given size. */
@Composable
fun KawaiiLoading(size: Dp) {
    // The stroke scales with the spinner: a 40dp size gives a 4dp stroke.
    CircularProgressIndicator(
        modifier = Modifier.size(size),
        color = kawaiiDeepPink,
        strokeWidth = size / 10,
    )
}

/** A light band sweeping across a placeholder while its image loads. */
@Composable
fun shimmerBrush(): Brush {
    val base = MaterialTheme.colorScheme.surfaceVariant
    // Linear and restarting: shift climbs from 0 to 1000 in 1200ms, then jumps back to 0.
    val shift by rememberInfiniteTransition(label = "shimmer").animateFloat(
        initialValue = 0f,
        targetValue = 1000f,
        animationSpec = infiniteRepeatable(tween(1200, easing = LinearEasing), RepeatMode.Restart),
        label = "shimmerShift",
    )
    // The gradient covers a 300-pixel diagonal span ending at shift; at shift 500 it runs from
    // (200,200) to (500,500). Outside that span the edge colour, base, is repeated, so only the
    // more transparent middle stripe stands out as it moves. Because shift is read here, a new
    // brush is returned on every frame.
    return Brush.linearGradient(
        colors = listOf(base, base.copy(alpha = 0.4f), base),
        start = Offset(shift - 300f, shift - 300f),
        end = Offset(shift, shift),
    )
}
