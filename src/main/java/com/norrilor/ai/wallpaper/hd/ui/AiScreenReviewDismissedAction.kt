/*
 * File-private callback whose only action is calling KawaiiReviewManager.onDialogDismissed.
 */
package com.norrilor.ai.wallpaper.hd.ui

import com.norrilor.ai.wallpaper.hd.util.KawaiiReviewManager

@Suppress("ObjectPropertyNaming")
private object AiScreenReviewDismissedAction : () -> Unit {
    override fun invoke() = KawaiiReviewManager.onDialogDismissed()
}
