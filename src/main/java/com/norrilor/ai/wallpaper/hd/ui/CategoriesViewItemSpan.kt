/*
 * Adapts a per-item grid span function into one that takes an index, so the span comes from the
 * item at that position in the captured list.
 */
package com.norrilor.ai.wallpaper.hd.ui

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

internal class CategoriesViewItemSpan(
    private val span: (LazyGridItemSpanScope, Any?) -> GridItemSpan,
    private val items: List<Any?>,
) : Function2<LazyGridItemSpanScope, Int, GridItemSpan> {
    /**
     * An index outside the list's bounds throws from the list access before the span function
     * runs.
     */
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan = span(scope, items[index])
}
