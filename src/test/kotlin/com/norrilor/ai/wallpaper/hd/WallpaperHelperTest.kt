/*
 * Runs WallpaperHelper.applyWallpaper under Robolectric and reads the result back through the
 * shadowed WallpaperManager. Mode 2 must set the lock bitmap and leave the home one unset. Mode 3
 * must set a home bitmap sized to the display metrics.
 */
package com.norrilor.ai.wallpaper.hd

import android.app.WallpaperManager
import android.graphics.Bitmap
import android.graphics.Color
import com.norrilor.ai.wallpaper.hd.util.WallpaperHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WallpaperHelperTest {
    private val context get() = RuntimeEnvironment.getApplication()

    @Test
    fun modesReachTheirScreens() {
        val wm = shadowOf(WallpaperManager.getInstance(context))
        val bmp = Bitmap.createBitmap(40, 80, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }

        // Mode 2 has to run first: the home bitmap is null here only because nothing in this test
        // has set it yet, so running mode 3 earlier would fail the null check.
        WallpaperHelper.applyWallpaper(context, bmp, 2)
        assertNull(wm.getBitmap(WallpaperManager.FLAG_SYSTEM))
        assertNotNull(wm.getBitmap(WallpaperManager.FLAG_LOCK))

        WallpaperHelper.applyWallpaper(context, bmp, 3)
        val home = wm.getBitmap(WallpaperManager.FLAG_SYSTEM)!!
        // centre-cropped to the screen
        val metrics = context.resources.displayMetrics
        assertEquals(metrics.widthPixels, home.width)
        assertEquals(metrics.heightPixels, home.height)
    }
}
