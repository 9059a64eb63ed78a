package com.norrilor.ai.wallpaper.hd.activity

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal object PremiumDividerItem {
    // Drawer divider before the premium row
    val content: @Composable LazyItemScope.() -> Unit = {
        PremiumDivider()
    }
}
