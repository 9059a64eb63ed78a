/*
 * Applies the current result bitmap as wallpaper through setWallpaper, passing the caller's target
 * unchanged.
 */
package com.norrilor.ai.wallpaper.hd.ui

import android.content.Context
import android.graphics.Bitmap

import androidx.compose.runtime.MutableState

class SetWallpaperAction(
    private val resultBitmap: MutableState<Bitmap?>,
    private val context: Context,
) : (Int) -> Unit {
    override fun invoke(target: Int) {
        // With no result yet, the call is ignored.
        resultBitmap.value?.let { bitmap ->
            setWallpaper(
                context,
                bitmap,
                target,
            )
        }
    }
}
