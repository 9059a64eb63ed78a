/*
 * Forwards the rate-now choice to KawaiiReviewManager as a no-argument callback.
 */
package com.norrilor.ai.wallpaper.hd.ui.screens.wallpaper

import com.norrilor.ai.wallpaper.hd.util.KawaiiReviewManager

internal object RateNowAction : () -> Unit {
    override fun invoke() {
        KawaiiReviewManager.onRateNowClicked()
    }
}
