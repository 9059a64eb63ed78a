package com.norrilor.ai.wallpaper.hd.activity

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal object ComposableSingletonsMainActivityKt3 {
    // Drawer divider before the premium row
    val INSTANCE: @Composable LazyItemScope.() -> Unit = {
        SettingsItem12()
    }
}
