package com.norrilor.ai.wallpaper.hd.ui

import com.airbnb.lottie.compose.LottieAnimationState

/**
 * Supplies the current progress of the Lottie animation.
 */
class WatchAdForCreditDialogProgress(
    val progress: LottieAnimationState,
) : () -> Float {
    /**
     * Reads the state on every call, so Lottie gets the current frame instead of a value captured
     * once.
     */
    override operator fun invoke(): Float = progress.value
}
