package com.norrilor.ai.wallpaper.hd.ui.screens.wallpaper

import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.composableLambdaInstance

// Shared composable lambda instances used by the wallpaper detail screen.
object WallpaperDetailScreenLambdas {
    /**
     * Each key is a fixed group key; changing one makes Compose treat that content as a new group.
     * With tracked = false, the instance does not track reads for invalidation.
     */
    internal val lambda_1: ComposableLambda = composableLambdaInstance(key = 1021555279, tracked = false, block = wallpaperDetailLambda1)
    /**
     * Property and block numbers differ: lambda_2 wraps wallpaperDetailLambda3, and lambda_10
     * wraps wallpaperDetailLambda2.
     */
    internal val lambda_2: ComposableLambda = composableLambdaInstance(key = 1312533227, tracked = false, block = wallpaperDetailLambda3)
    internal val lambda_3: ComposableLambda = composableLambdaInstance(key = -998969772, tracked = false, block = wallpaperDetailLambda4)
    internal val lambda_4: ComposableLambda = composableLambdaInstance(key = -1167756145, tracked = false, block = wallpaperDetailLambda5)
    internal val lambda_5: ComposableLambda = composableLambdaInstance(key = -1913185011, tracked = false, block = wallpaperDetailLambda6)
    internal val lambda_6: ComposableLambda = composableLambdaInstance(key = -836195289, tracked = false, block = wallpaperDetailLambda7)
    internal val lambda_7: ComposableLambda = composableLambdaInstance(key = 764605506, tracked = false, block = wallpaperDetailLambda8)
    /**
     * Star icon plus favorite label, for use inside a Row.
     */
    internal val lambda_8: ComposableLambda = composableLambdaInstance(key = 1535706835, tracked = false, block = wallpaperDetailLambda9)
    internal val lambda_9: ComposableLambda = composableLambdaInstance(key = 946338755, tracked = false, block = wallpaperDetailLambda10)
    internal val lambda_10: ComposableLambda = composableLambdaInstance(key = 620714096, tracked = false, block = wallpaperDetailLambda2)
}
