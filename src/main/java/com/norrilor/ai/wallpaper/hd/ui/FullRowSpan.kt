/*
 * Grid span that makes an item fill the whole row, using the scope's maximum line span.
 */
package com.norrilor.ai.wallpaper.hd.ui

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

internal val fullRowSpan: LazyGridItemSpanScope.() -> GridItemSpan = { GridItemSpan(maxLineSpan) }
