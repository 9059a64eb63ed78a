/*
 * Forwards the rate-later choice to KawaiiReviewManager as a no-argument callback.
 */
package com.norrilor.ai.wallpaper.hd.ui.screens.wallpaper

import com.norrilor.ai.wallpaper.hd.util.KawaiiReviewManager

internal object RateLaterAction : () -> Unit {
    override fun invoke() {
        KawaiiReviewManager.onRateLaterClicked()
    }
}
