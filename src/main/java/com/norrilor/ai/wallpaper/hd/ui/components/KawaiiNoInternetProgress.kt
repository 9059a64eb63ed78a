package com.norrilor.ai.wallpaper.hd.ui.components

import com.airbnb.lottie.compose.LottieAnimationState

/** Reads the current Lottie animation progress. */
internal class KawaiiNoInternetProgress(
    private val progress: LottieAnimationState,
) : () -> Float {
    /**
     * Progress is read on every call instead of once, so frames follow the animation.
     */
    override fun invoke(): Float = progress.value
}
