/*
 * Renders the grid entry at an index as a category card that passes its category on when clicked.
 */
package com.norrilor.ai.wallpaper.hd.ui

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable

@Composable
internal fun LazyGridItemScope.CategoryGridItem(
    index: Int,
    items: List<Any?>,
    onCategorySelect: (AiCategory) -> Unit,
) {
    // Unchecked cast: the item at this index must be an AiCategory, or a ClassCastException is
    // thrown.
    val category = items[index] as AiCategory
    CategoryCard(category = category, onClick = { onCategorySelect(category) })
}
