package com.norrilor.ai.wallpaper.hd.ui

import androidx.compose.foundation.pager.PagerState

// ── Helper: animate pager to a page ──────────────────────────────────────────

private suspend fun animateAiScreenToPage(pagerState: PagerState, targetPage: Int) {
    // Suspends until the scroll animation ends or the coroutine is cancelled.
    pagerState.animateScrollToPage(targetPage)
}
