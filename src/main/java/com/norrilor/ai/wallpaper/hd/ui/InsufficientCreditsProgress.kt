/*
 * Exposes a Lottie animation's progress as a () -> Float provider, reading the current value on
 * each call rather than capturing it once.
 */
package com.norrilor.ai.wallpaper.hd.ui

import com.airbnb.lottie.compose.LottieAnimationState

private class InsufficientCreditsProgress(
    private val progress: LottieAnimationState
) : () -> Float {
    override fun invoke(): Float {
        return progress.value
    }
}
