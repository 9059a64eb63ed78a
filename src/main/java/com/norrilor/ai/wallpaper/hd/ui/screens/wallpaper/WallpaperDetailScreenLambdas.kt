/*
 * Wraps ten composable blocks for the wallpaper detail screen in ComposableLambda instances, held
 * once in a singleton so callers reuse the same objects. Each is built by composableLambdaInstance
 * with its own fixed key and tracked = false.
 */
package com.norrilor.ai.wallpaper.hd.ui.screens.wallpaper

import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.composableLambdaInstance

// Shared composable lambda instances used by the wallpaper detail screen.
object WallpaperDetailScreenLambdas {
    /**
     * Kotlin initializes all properties of an object together on first access, so reading any one
     * of these fields creates all ten instances.
     */
    internal val detailBackIconInstance: ComposableLambda = composableLambdaInstance(key = 1021555279, tracked = false, block = detailBackIcon)
    internal val rewardDialogTextInstance: ComposableLambda = composableLambdaInstance(key = 1312533227, tracked = false, block = rewardDialogText)
    internal val adOrSubscribeDialogTitleInstance: ComposableLambda = composableLambdaInstance(key = -998969772, tracked = false, block = adOrSubscribeDialogTitle)
    internal val adOrSubscribeDialogTextInstance: ComposableLambda = composableLambdaInstance(key = -1167756145, tracked = false, block = adOrSubscribeDialogText)
    internal val subscribeButtonContentInstance: ComposableLambda = composableLambdaInstance(key = -1913185011, tracked = false, block = subscribeButtonContent)
    internal val setHomeButtonContentInstance: ComposableLambda = composableLambdaInstance(key = -836195289, tracked = false, block = setHomeButtonContent)
    internal val setLockButtonContentInstance: ComposableLambda = composableLambdaInstance(key = 764605506, tracked = false, block = setLockButtonContent)
    /**
     * favoriteBadgeContent has a RowScope receiver, so callers must supply a RowScope when
     * invoking this instance, for example from a Row or a Material3 Button content block.
     */
    internal val favoriteBadgeContentInstance: ComposableLambda = composableLambdaInstance(key = 1535706835, tracked = false, block = favoriteBadgeContent)
    internal val setBothButtonContentInstance: ComposableLambda = composableLambdaInstance(key = 946338755, tracked = false, block = setBothButtonContent)
    internal val rewardDialogTitleInstance: ComposableLambda = composableLambdaInstance(key = 620714096, tracked = false, block = rewardDialogTitle)
}
