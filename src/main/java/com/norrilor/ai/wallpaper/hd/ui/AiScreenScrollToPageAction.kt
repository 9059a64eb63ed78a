/*
 * Callback that launches a coroutine in the given scope to animate the pager to one fixed target
 * page, so invoking it returns at once instead of waiting for the animation.
 */
package com.norrilor.ai.wallpaper.hd.ui

import androidx.compose.foundation.pager.PagerState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class AiScreenScrollToPageAction(
    private val scope: CoroutineScope,
    private val pagerState: PagerState,
    private val targetPage: Int,
) : () -> Unit {
    override fun invoke() {
        scope.launch {
            pagerState.animateScrollToPage(targetPage)
        }
    }
}
