/*
 * Draws a 200 dp Lottie animation inside a lazy-list item. The composition comes from a
 * composition result, and the frame progress comes from a separately held animation state through
 * a KawaiiNoInternetProgress reader.
 */
package com.norrilor.ai.wallpaper.hd.ui.components

import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieAnimationState
import com.airbnb.lottie.compose.LottieCompositionResult

/**
 * Lottie animation item for the no-internet state. Progress is read from
 * [progress].
 */
internal class KawaiiNoInternetLottie(
    private val progress: LottieAnimationState,
    private val compositionResult: LottieCompositionResult,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // The composition may still be null while it loads, and LottieAnimation is given whatever
        // value is current.
        val composition = compositionResult.value
        // Keying remember on the animation state keeps one progress reader, and a new one is made
        // only when a different state object arrives.
        val progressLambda = remember(progress) { KawaiiNoInternetProgress(progress) }
        LottieAnimation(
            composition = composition,
            progress = progressLambda,
            modifier = Modifier.size(200.dp),
        )
    }
}
