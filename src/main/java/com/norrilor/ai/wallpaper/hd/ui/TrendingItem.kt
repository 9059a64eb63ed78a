/*
 * Renders a trending category as a card whose click passes that same category to the selection
 * callback.
 */
package com.norrilor.ai.wallpaper.hd.ui

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable

@Composable
internal fun LazyGridItemScope.TrendingItem(trending: AiCategory, onCategorySelect: (AiCategory) -> Unit) {
    TrendingCard(category = trending, onClick = { onCategorySelect(trending) })
}
