package com.norrilor.ai.wallpaper.hd.ui.screens.wallpaper

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable

// Shared composable lambda instances used by the wallpaper list screen.
object WallpaperListScreenLambdas {
    /**
     * Held once in this object, so all call sites reuse one instance.
     */
    internal val pagingSpinner: @Composable LazyGridItemScope.() -> Unit = pagingSpinnerContent
}
