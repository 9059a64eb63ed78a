package com.norrilor.ai.wallpaper.hd.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieAnimationState
import com.airbnb.lottie.compose.LottieCompositionResult
import com.norrilor.ai.wallpaper.hd.R

/**
 * Content-only composable for the "Watch Ad For Credit" modal dialog.
 * Contains the Lottie animation, title, explanatory text, and action buttons.
 *
 * @param onWatchAd    Callback fired when the user confirms they want to watch the ad
 * @param onGetCredits Click handler to open the Credit Shop screen directly
 * @param onDismiss    Click handler to dismiss the dialog without action
 * @param compositionResult  Lottie composition result
 * @param progress     Lottie animation state
 */
@Composable
fun WatchAdForCreditDialogContent(
    onWatchAd: () -> Unit,
    onGetCredits: () -> Unit,
    onDismiss: () -> Unit,
    compositionResult: LottieCompositionResult,
    progress: LottieAnimationState
) {
    // Layout containing all dialog elements horizontally centered with 24dp padding
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // === LOTTIE ANIMATION SECTION ===
        // Lottie animation (120dp size)
        LottieAnimation(
            composition = compositionResult.value, progress = {
                progress.value
            }, modifier = Modifier.size(120.dp)
        )

        // compositionResult.value stays null until the animation has loaded, and the animation
        // above draws nothing until then. Its fixed 120dp size still reserves the space, so the
        // layout does not jump once it appears.
        Spacer(modifier = Modifier.height(8.dp))

        // === TITLE TEXT ===
        // "Watch Ad For Credit" label
        Text(
            text = stringResource(R.string.watch_ad_for_credit_label),
            style = MaterialTheme.typography.titleLarge,
            fontWeight = FontWeight.Bold,
            color = MaterialTheme.colorScheme.onSurface
        )

        Spacer(modifier = Modifier.height(12.dp))

        // === INSTRUCTION TEXT ===
        // Helper text explaining the user what to do (watch ad to get credits)
        Text(
            text = stringResource(R.string.refresh_your_credit_video),
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            textAlign = TextAlign.Center,
            lineHeight = 22.sp
        )

        // A wider gap than the 12dp ones above sets the buttons apart from the text.
        Spacer(modifier = Modifier.height(24.dp))

        // === BUTTONS SECTION ===

        // PRIMARY BUTTON: "Watch Ad"
        // Rounded corners for polished button shape
        val shape = RoundedCornerShape(16.dp)

        // The primary action is 52dp tall against 48dp for the outlined one, so it is the most
        // prominent. Both share one shape so their corners match.
        Button(
            onClick = onWatchAd,
            modifier = Modifier
                .fillMaxWidth()
                .height(52.dp),
            shape = shape,
            colors = ButtonDefaults.buttonColors(
                containerColor = MaterialTheme.colorScheme.primary, contentColor = Color.White
            ),
            content = {
                Text(
                    stringResource(R.string.watch_ad),
                    fontWeight = FontWeight.Bold
                )
            })

        // The 12dp and 8dp gaps keep the two filled buttons as a pair and set Cancel slightly
        // apart.
        Spacer(modifier = Modifier.height(12.dp))

        // SECONDARY BUTTON: "🪙 Get Credit" - outlined style
        OutlinedButton(
            onClick = onGetCredits,
            modifier = Modifier
                .fillMaxWidth()
                .height(48.dp),
            shape = shape,
            content = { Text("🪙 ${stringResource(R.string.get_credit)}") })

        // Cancel keeps the default TextButton height, so it stays the least prominent action.
        Spacer(modifier = Modifier.height(8.dp))

        // DISMISS BUTTON: Text button to cancel without action
        TextButton(
            onClick = onDismiss,
            modifier = Modifier.fillMaxWidth(),
            content = { Text(stringResource(R.string.cancel)) })
    }
}
