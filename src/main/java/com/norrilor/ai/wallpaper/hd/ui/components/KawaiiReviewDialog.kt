/*
 * Shows a review request dialog with an animated icon cluster, a title, a message and two buttons.
 * Five animations from one infinite transition feed graphicsLayer helpers for the card, the bounce
 * box and each icon. Rate now and Later call their own callbacks, while back press or an outside
 * tap calls onDismiss. None of the three closes the dialog itself, so the caller must stop
 * composing it.
 */
package com.norrilor.ai.wallpaper.hd.ui.components

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.norrilor.ai.wallpaper.hd.R
import com.norrilor.ai.wallpaper.hd.ui.theme.kawaiiDeepPink
import com.norrilor.ai.wallpaper.hd.ui.theme.kawaiiPink

/**
 * Shared by the star and two of the three sparkles.
 */
private val starGold = Color(0xFFFFC107)

/** Review prompt: a beating heart with spinning stars, then Rate now / Later. */
@Composable
fun KawaiiReviewDialog(onRateNow: () -> Unit, onRateLater: () -> Unit, onDismiss: () -> Unit) {
    // Each reverse-mode animation here swings back and forth, so a full cycle is twice its tween:
    // the heart goes 1 to 1.2 in 1200ms, the sparkle 0.3 to 1 in 1400ms, and the bounce 0 to -12
    // in 1000ms.
    val transition = rememberInfiniteTransition(label = "review")
    val heartPulse = transition.animateFloat(1f, 1.2f, infiniteRepeatable(tween(600), RepeatMode.Reverse), label = "heart")
    // The 300ms delay shifts the card's slow 0.97 to 1.03 swing out of step with the heart beat.
    val delayedPulse = transition.animateFloat(0.97f, 1.03f, infiniteRepeatable(tween(900, delayMillis = 300), RepeatMode.Reverse), label = "dialog")
    val sparkle = transition.animateFloat(0.3f, 1f, infiniteRepeatable(tween(700), RepeatMode.Reverse), label = "sparkle")
    // No repeat mode is given, so it restarts. The jump from 360 back to 0 looks the same, so the
    // spin appears continuous at one turn every 4 seconds.
    val starRotation = transition.animateFloat(0f, 360f, infiniteRepeatable(tween(4000, easing = LinearEasing)), label = "star")
    val bounce = transition.animateFloat(0f, -12f, infiniteRepeatable(tween(500), RepeatMode.Reverse), label = "bounce")

    // Default dialog properties apply, so back press and outside taps both reach onDismiss.
    Dialog(onDismissRequest = onDismiss) {
        Card(shape = RoundedCornerShape(28.dp), modifier = Modifier.graphicsLayer(KawaiiReviewDialogScale(delayedPulse))) {
            Column(Modifier.padding(24.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                // The 110dp box leaves room around the 96dp heart. The corner icons overlap it,
                // and the whole cluster moves with the bounce layer.
                Box(Modifier.size(110.dp).graphicsLayer(KawaiiReviewBounce(bounce)), contentAlignment = Alignment.Center) {
                    // Both hearts read heartPulse, but through different layer helpers. The null
                    // descriptions mark every icon as decorative.
                    Icon(Icons.Filled.Favorite, null, Modifier.size(96.dp).graphicsLayer(KawaiiReviewHeartPulse(heartPulse)), kawaiiPink)
                    Icon(Icons.Filled.Favorite, null, Modifier.size(64.dp).graphicsLayer(KawaiiReviewHeartBeat(heartPulse)), kawaiiDeepPink)
                    Icon(Icons.Filled.Star, null, Modifier.align(Alignment.TopEnd).size(28.dp).graphicsLayer(KawaiiReviewStarSpin(starRotation)), starGold)
                    // These two sparkles take both the sparkle State and the rotation State.
                    Icon(Icons.Filled.AutoAwesome, null, Modifier.align(Alignment.TopStart).size(22.dp).graphicsLayer(KawaiiReviewSparkleSpin(sparkle, starRotation)), starGold)
                    Icon(Icons.Filled.AutoAwesome, null, Modifier.align(Alignment.BottomEnd).size(18.dp).graphicsLayer(KawaiiReviewSparkleSpinNegated(sparkle, starRotation)), kawaiiDeepPink)
                    Icon(Icons.Filled.AutoAwesome, null, Modifier.align(Alignment.BottomStart).size(16.dp).graphicsLayer(KawaiiReviewSparkleAlpha(sparkle)), starGold)
                }
                Spacer(Modifier.height(12.dp))
                Text(stringResource(R.string.review_title), fontSize = 20.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center)
                Spacer(Modifier.height(8.dp))
                Text(stringResource(R.string.review_message), textAlign = TextAlign.Center)
                Spacer(Modifier.height(20.dp))
                Button(
                    onClick = onRateNow, modifier = Modifier.fillMaxWidth(),
                    colors = ButtonDefaults.buttonColors(containerColor = kawaiiDeepPink)
                ) { Text(stringResource(R.string.review_rate_now), fontWeight = FontWeight.Bold) }
                // Later is a plain text button, placed below the filled Rate now button.
                TextButton(onClick = onRateLater) { Text(stringResource(R.string.review_later)) }
            }
        }
    }
}
