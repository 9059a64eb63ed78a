/*
 * Shows a preview of one wallpaper taken from the shared list Constant.wallpapers at index
 * Constant.position, so both must be set before this activity starts. The wallpaper mode is read
 * from SharedPref once at creation, while the theme mode is read inside the composition. The
 * preview screen's back and set-complete callbacks both close the activity.
 */
package com.norrilor.ai.wallpaper.hd.activity

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.isSystemInDarkTheme
import com.norrilor.ai.wallpaper.hd.database.prefs.SharedPref
import com.norrilor.ai.wallpaper.hd.ui.screens.wallpaper.WallpaperPreviewScreen
import com.norrilor.ai.wallpaper.hd.ui.theme.KawaiiAppTheme
import com.norrilor.ai.wallpaper.hd.util.Constant
import com.norrilor.ai.wallpaper.hd.util.Tools

class ActivityWallpaperPreview : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)
        Tools.applyTheme(this)
        Tools.setNavigation(this)


        // Closes at once when the index is outside the list. For example, position 3 with three
        // wallpapers (valid 0..2) closes, and so does any position with an empty list.
        if (Constant.wallpapers.isEmpty() || Constant.position < 0 || Constant.position >= Constant.wallpapers.size) {
            finish()
            return
        }

        val wallpaper = Constant.wallpapers[Constant.position]
        val sharedPref = SharedPref(this)
        val wallpaperMode = sharedPref.getWallpaperMode()

        setContent {
            val themeMode = sharedPref.getThemeMode()
            val systemInDarkTheme = isSystemInDarkTheme()
            // Stored mode 1 forces light, 2 forces dark, and any other value follows the system
            // setting.
            val isDarkTheme =
                when (themeMode) {
                    1 -> false
                    2 -> true
                    else -> systemInDarkTheme
                }

            KawaiiAppTheme(
                darkTheme = isDarkTheme
            ) {
                WallpaperPreviewScreen(
                    wallpaper = wallpaper,
                    mode = wallpaperMode,
                    onBack = { finish() },
                    onSetComplete = { finish() }
                )
            }
        }
    }

}
