/*
 * Scales an image until it fills the screen and crops the centre, then sets it as the home-screen
 * wallpaper, the lock-screen wallpaper or both. applyWallpaper always runs prepareWallpaperBitmap
 * first, then on API 24+ picks the target from mode.
 */
package com.norrilor.ai.wallpaper.hd.util

import android.app.WallpaperManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.os.Build

object WallpaperHelper {
    
    fun applyWallpaper(context: Context, bitmap: Bitmap, mode: Int) {
        val preparedWallpaper = prepareWallpaperBitmap(context, bitmap)
        val wm = WallpaperManager.getInstance(context)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Mode 1 sets only the home screen and mode 2 only the lock screen; any other value
            // sets both.
            when (mode) {
                1 -> wm.setBitmap(preparedWallpaper, null, true, WallpaperManager.FLAG_SYSTEM)
                2 -> wm.setBitmap(preparedWallpaper, null, true, WallpaperManager.FLAG_LOCK)
                else -> wm.setBitmap(preparedWallpaper, null, true, WallpaperManager.FLAG_SYSTEM or WallpaperManager.FLAG_LOCK)
            }
        } else {
            // Below API 24 no target flags exist, so mode is ignored.
            wm.setBitmap(preparedWallpaper)
        }
    }

    fun prepareWallpaperBitmap(context: Context, bitmap: Bitmap): Bitmap {
        val metrics = context.resources.displayMetrics
        val screenWidth = metrics.widthPixels
        val screenHeight = metrics.heightPixels
        // Without a valid display size, the image is returned unchanged.
        if (screenWidth <= 0 || screenHeight <= 0) return bitmap

        // Hardware bitmaps cannot be drawn onto a software Canvas, so they are copied to ARGB_8888
        // first; if the copy fails, the image is returned uncropped.
        val sourceBitmap = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && bitmap.config == Bitmap.Config.HARDWARE) {
            bitmap.copy(Bitmap.Config.ARGB_8888, false) ?: return bitmap
        } else {
            bitmap
        }

        val sourceWidth = sourceBitmap.width
        val sourceHeight = sourceBitmap.height
        // Taking the larger ratio makes both sides cover the screen. For a 1080x2400 screen and a
        // 2000x2000 image, the scale is 1.2, giving 2400x2400 with left=660 and top=0.
        val scale = maxOf(screenWidth.toFloat() / sourceWidth, screenHeight.toFloat() / sourceHeight)
        val scaledWidth = (sourceWidth * scale).toInt()
        val scaledHeight = (sourceHeight * scale).toInt()
        val left = (scaledWidth - screenWidth) / 2
        val top = (scaledHeight - screenHeight) / 2

        val output = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(output)
        // Because the scale is applied first, the translation is in scaled pixels and centres the
        // crop.
        val matrix = Matrix().apply {
            postScale(scale, scale)
            postTranslate(-left.toFloat(), -top.toFloat())
        }
        canvas.drawBitmap(
            sourceBitmap,
            matrix,
            Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
        )
        return output
    }
}
