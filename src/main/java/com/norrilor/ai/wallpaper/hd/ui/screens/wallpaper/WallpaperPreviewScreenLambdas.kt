package com.norrilor.ai.wallpaper.hd.ui.screens.wallpaper

import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.composableLambdaInstance

// Shared composable lambda instances used by the wallpaper preview screen.
object WallpaperPreviewScreenLambdas {
    /**
     * Back arrow tinted with the theme primary color, kept as one shared instance.
     */
    internal val previewBackIconInstance: ComposableLambda = composableLambdaInstance(key = -1140366350, tracked = false, block = previewBackIcon)
}
