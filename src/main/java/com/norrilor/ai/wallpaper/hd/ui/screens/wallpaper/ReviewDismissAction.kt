/*
 * Forwards a dismissed review dialog to KawaiiReviewManager as a no-argument callback.
 */
package com.norrilor.ai.wallpaper.hd.ui.screens.wallpaper

import com.norrilor.ai.wallpaper.hd.util.KawaiiReviewManager

internal object ReviewDismissAction : () -> Unit {
    override fun invoke() {
        KawaiiReviewManager.onDialogDismissed()
    }
}
