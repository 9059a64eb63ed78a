/*
 * Reads the grid's first visible item index and its scroll offset as a pair on each call.
 */
package com.norrilor.ai.wallpaper.hd.ui.screens.wallpaper

import androidx.compose.foundation.lazy.grid.LazyGridState

internal class GridScrollPosition(private val gridState: LazyGridState) : () -> Pair<Int, Int> {
    override fun invoke(): Pair<Int, Int> =
        Pair(first = gridState.firstVisibleItemIndex, second = gridState.firstVisibleItemScrollOffset)
}
