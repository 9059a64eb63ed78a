/*
 * File-private callback whose only action is calling KawaiiReviewManager.onRateNowClicked.
 */
package com.norrilor.ai.wallpaper.hd.ui

import com.norrilor.ai.wallpaper.hd.util.KawaiiReviewManager

@Suppress("ObjectPropertyNaming")
private object AiScreenRateNowAction : () -> Unit {
    override fun invoke() = KawaiiReviewManager.onRateNowClicked()
}
