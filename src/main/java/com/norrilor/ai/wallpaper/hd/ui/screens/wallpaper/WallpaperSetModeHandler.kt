/*
 * Returns the handler for a chosen set mode: it closes the set sheet, saves the mode in sharedPref
 * and records the pager's current page in Constant.position. Animated wallpapers are then set
 * directly as live wallpapers, while still ones open the preview activity.
 */
package com.norrilor.ai.wallpaper.hd.ui.screens.wallpaper

import android.content.Context
import android.content.Intent
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableState
import com.norrilor.ai.wallpaper.hd.activity.ActivityWallpaperPreview
import com.norrilor.ai.wallpaper.hd.database.prefs.SharedPref
import com.norrilor.ai.wallpaper.hd.model.Wallpaper
import com.norrilor.ai.wallpaper.hd.util.Constant

internal fun WallpaperSetModeHandler(
    sharedPref: SharedPref,
    pagerState: PagerState,
    currentWallpaper: Wallpaper,
    context: Context,
    showSetSheet: MutableState<Boolean>
): (Int) -> Unit = { mode ->
    showSetSheet.value = false
    sharedPref.setWallpaperMode(mode)
    Constant.position = pagerState.currentPage
    if (currentWallpaper.isAnimated()) {
        setLiveWallpaperDirect(context, currentWallpaper, sharedPref)
    } else {
        // The intent carries no extras, so the chosen mode and page are kept only in sharedPref
        // and Constant.position.
        context.startActivity(Intent(context, ActivityWallpaperPreview::class.java))
    }
}
