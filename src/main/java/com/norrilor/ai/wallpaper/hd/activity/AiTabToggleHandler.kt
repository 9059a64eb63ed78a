package com.norrilor.ai.wallpaper.hd.activity

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Stores whether the AI tab is enabled. When it is turned off while the pager
 * is on page 3 or later, the pager scrolls back to the first page.
 */
internal class AiTabToggleHandler(
    private val pagerState: PagerState,
    private val scope: CoroutineScope,
    private val isAiTabEnabled: MutableState<Boolean>,
) : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
        isAiTabEnabled.value = enabled
        // The flag is written before this check. Only page index 3 or later jumps to 0; pages 0–2
        // stay. scrollToPage jumps without animating.
        if (!enabled && pagerState.currentPage >= 3) {
            scope.launch { pagerState.scrollToPage(0) }
        }
    }
}
