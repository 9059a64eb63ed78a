package com.norrilor.ai.wallpaper.hd.ui.screens.wallpaper

import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.composableLambdaInstance

// Shared composable lambda instances used by the wallpaper list screen.
object WallpaperListScreenLambdas {
    /**
     * Held once in this object, so all call sites reuse one instance.
     */
    internal val lambda_1: ComposableLambda = composableLambdaInstance(key = -1204095887, tracked = false, block = wallpaperListLambda1)
}
