/*
 * Renders a pager tab label in labelLarge style, bold when the pager's currentPage equals this
 * page and medium otherwise. Reading currentPage makes the label recompose as the page changes.
 */
package com.norrilor.ai.wallpaper.hd.ui

import androidx.compose.foundation.pager.PagerState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

@Composable
internal fun AiScreenPageTitle(pagerState: PagerState, page: Int, title: String) {
    Text(
        text = title,
        style = MaterialTheme.typography.labelLarge,
        fontWeight = if (pagerState.currentPage == page) FontWeight.Bold else FontWeight.Medium,
    )
}
