package com.norrilor.ai.wallpaper.hd.activity

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal object FirstGroupDividerItem {
    // Drawer divider after the first group of rows
    val content: @Composable LazyItemScope.() -> Unit = {
        FirstGroupDivider()
    }
}
