/*
 * Shows a consent dialog about ad personalisation, plus a wrapper that decides whether to show it.
 * The dialog's only exits are its two answer buttons, which call onAnswer with true or false. It
 * never closes itself, so the caller must stop composing it. GdprConsentPrompt does that: it reads
 * SharedPref once, forwards the answer to the AdManager instance and then hides the dialog. One
 * infinite transition animates the emoji header, and a local flag adds or removes an explanatory
 * card in the scrolling list.
 */
package com.norrilor.ai.wallpaper.hd.ui.components

import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.norrilor.ai.wallpaper.hd.R
import com.norrilor.ai.wallpaper.hd.ad.AdManager
import com.norrilor.ai.wallpaper.hd.database.prefs.SharedPref

/**
 * Opened through the platform URI handler by the second text button under the list.
 */
private const val GOOGLE_ADS_POLICY_URL = "https://policies.google.com/technologies/ads"

/**
 * Asks whether ads may be personalised. It cannot be dismissed without an answer: true allows
 * personalised ads, false keeps them non-personalised.
 */
@Composable
fun GdprConsentDialog(onAnswer: (Boolean) -> Unit) {
    // One transition drives all three animations. With RepeatMode.Reverse each swings back and
    // forth, so a full cycle is twice its tween: pulse goes 1 to 1.12 in 1400ms, sparkle 0.3 to 1
    // in 1800ms, and sway -10 to 10 in 2400ms.
    val transition = rememberInfiniteTransition(label = "gdpr")
    val pulse = transition.animateFloat(1f, 1.12f, infiniteRepeatable(tween(700), RepeatMode.Reverse), label = "pulse")
    val sparkle = transition.animateFloat(0.3f, 1f, infiniteRepeatable(tween(900), RepeatMode.Reverse), label = "sparkle")
    val sway = transition.animateFloat(-10f, 10f, infiniteRepeatable(tween(1200), RepeatMode.Reverse), label = "sway")
    // Remembered without keys, so the card starts hidden each time the dialog enters composition;
    // the learn-more button flips it.
    var showHowAdsWork by remember { mutableStateOf(false) }
    val uriHandler = LocalUriHandler.current

    // Back press and outside taps are switched off, and the dismiss callback is a shared no-op
    // object, so the answer buttons are the only way to act on the dialog.
    Dialog(
        onDismissRequest = GdprConsentDialogIgnoreDismiss,
        properties = DialogProperties(dismissOnBackPress = false, dismissOnClickOutside = false),
    ) {
        KawaiiCard(modifier = Modifier.fillMaxWidth()) {
            Column(
                modifier = Modifier.padding(20.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Box(modifier = Modifier.size(96.dp), contentAlignment = Alignment.Center) {
                    // The State objects themselves, not their current values, go to the layer
                    // helpers. Both flowers take sway, but through different helpers.
                    Text("🌸", fontSize = 20.sp, modifier = Modifier.align(Alignment.TopStart).graphicsLayer(GdprSwayRotation(sway)))
                    Text("✨", fontSize = 20.sp, modifier = Modifier.align(Alignment.TopEnd).graphicsLayer(GdprSparkleAlpha(sparkle)))
                    Text("🍪", fontSize = 44.sp, modifier = Modifier.graphicsLayer(GdprPulseScale(pulse)))
                    Text("🌸", fontSize = 20.sp, modifier = Modifier.align(Alignment.BottomEnd).graphicsLayer(GdprSwayRotationNegated(sway)))
                }
                // Weighted children are measured after unweighted ones, so the buttons and text
                // below get their height first. With fill = false the list stays as short as its
                // content and scrolls only when space runs out.
                LazyColumn(
                    modifier = Modifier.weight(1f, fill = false),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    item(content = GdprConsentDialogLambdas.privacyHeaderItem)
                    item(content = GdprConsentDialogLambdas.privacySectionItem)
                    // Toggling the flag inserts or removes this card as the last list item.
                    if (showHowAdsWork) {
                        item {
                            KawaiiCard(modifier = Modifier.fillMaxWidth(), content = GdprConsentDialogLambdas.howAdsWorkCardContent)
                        }
                    }
                }
                Row(horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.CenterVertically) {
                    TextButton(onClick = { showHowAdsWork = !showHowAdsWork }, content = GdprConsentDialogLambdas.learnMoreButtonText)
                    TextButton(onClick = { uriHandler.openUri(GOOGLE_ADS_POLICY_URL) }, content = GdprConsentDialogLambdas.adsPolicyLinkText)
                }
                Row(content = GdprConsentDialogLambdas.privacyOutroText)
                Spacer(modifier = Modifier.height(16.dp))
                // Accept is the filled pill button and passes true; the text button below it
                // passes false.
                KawaiiButton(
                    text = stringResource(R.string.gdpr_accept),
                    onClick = { onAnswer(true) },
                    modifier = Modifier.fillMaxWidth(),
                )
                TextButton(onClick = { onAnswer(false) }, modifier = Modifier.fillMaxWidth()) {
                    Text(stringResource(R.string.gdpr_decline), color = MaterialTheme.colorScheme.onSurfaceVariant)
                }
            }
        }
    }
}

/** Asks on the first start only; the stored answer lets the ads start. */
@Composable
fun GdprConsentPrompt(sharedPref: SharedPref) {
    val context = LocalContext.current
    // The flag is computed from SharedPref only on first composition, and this function never
    // writes to SharedPref. Whether the question comes back on a later start depends on what the
    // consent call stores.
    var ask by remember { mutableStateOf(!sharedPref.hasGdprConsentBeenAsked()) }
    if (ask) {
        // The choice reaches AdManager before the flag is cleared. Clearing the flag makes the
        // next recomposition skip the dialog.
        GdprConsentDialog { personalizedAds ->
            AdManager.getInstance(context).onGdprConsent(personalizedAds)
            ask = false
        }
    }
}
