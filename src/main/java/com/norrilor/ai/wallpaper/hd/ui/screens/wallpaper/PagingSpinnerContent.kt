/*
 * Defines a lazy-grid item composable that centers a loading indicator in a full-width box padded
 * by 24 dp, which WallpaperListScreenLambdas exposes as its paging spinner.
 */
package com.norrilor.ai.wallpaper.hd.ui.screens.wallpaper

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.norrilor.ai.wallpaper.hd.ui.components.KawaiiLoading

/** 加载中指示器 */
internal val pagingSpinnerContent: @Composable LazyGridItemScope.() -> Unit = {
            Box(
                Modifier
                    .fillMaxWidth()
                    .padding(24.dp),
                contentAlignment = Alignment.Center
            ) {
                // The indicator is asked for 32 dp, so with 24 dp of padding above and below, the
                // row is 32 + 48 = 80 dp tall if the indicator keeps that size.
                KawaiiLoading(size = 32.dp)
            }
        }
