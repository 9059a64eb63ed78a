package com.norrilor.ai.wallpaper.hd.activity

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal object ComposableSingletonsMainActivityKt2 {
    // Drawer divider after the first group of rows
    val INSTANCE: @Composable LazyItemScope.() -> Unit = {
        SettingsItem5()
    }
}
