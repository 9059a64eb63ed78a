/*
 * Fills the screen with a centred two-item list: a looping animation loaded from a raw resource,
 * and a retry button that calls onRetry.
 */
package com.norrilor.ai.wallpaper.hd.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition
import com.norrilor.ai.wallpaper.hd.R

/** Shown when a list could not load: a looping animation and a retry button. */
@Composable
fun KawaiiNoInternet(onRetry: () -> Unit) {
    val compositionResult = rememberLottieComposition(LottieCompositionSpec.RawRes(R.raw.kawaii_no_internet))
    // IterateForever keeps the progress looping for as long as this is on screen.
    val progress = animateLottieCompositionAsState(compositionResult.value, iterations = LottieConstants.IterateForever)
    LazyColumn(
        modifier = Modifier.fillMaxSize().padding(horizontal = 32.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center,
    ) {
        // Each item builds a helper object and invokes it at once with the item's LazyItemScope.
        item { KawaiiNoInternetLottie(progress, compositionResult)(this) }
        item { KawaiiNoInternetRetryButton(onRetry)(this) }
    }
}
