/*
 * Shows a full-screen wallpaper detail view, taking its data from the shared Constant holder
 * rather than from intent extras. onCreate reads the wallpaper list and starting position, and
 * finishes at once when the list is null or empty. Otherwise it sets Compose content themed by the
 * stored theme mode, and the screen's dismiss callback closes the activity.
 */
package com.norrilor.ai.wallpaper.hd.activity

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.isSystemInDarkTheme
import com.norrilor.ai.wallpaper.hd.database.prefs.SharedPref
import com.norrilor.ai.wallpaper.hd.model.Wallpaper
import com.norrilor.ai.wallpaper.hd.ui.screens.wallpaper.WallpaperDetailScreen
import com.norrilor.ai.wallpaper.hd.ui.theme.KawaiiAppTheme
import com.norrilor.ai.wallpaper.hd.util.Constant
import com.norrilor.ai.wallpaper.hd.util.Tools

class ActivityWallpaperDetail : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)

        // Apply theme and navigation settings
        Tools.applyTheme(this)
        Tools.setNavigation(this)

        // Retrieve the wallpaper list and position held in Constant
        val wallpapers: ArrayList<Wallpaper>? = Constant.wallpapers
        val position = Constant.position

        // If no wallpaper data is found, finish the activity
        if (wallpapers.isNullOrEmpty()) {
            finish()
            return
        }

        // Initialize shared preferences
        val sharedPref = SharedPref(this)

        // Set the Compose content
        setContent {
            val themeMode = sharedPref.themeMode
            // Theme mode 1 forces light and 2 forces dark; any other value, such as 0, follows the
            // system setting.
            val isDarkTheme = when (themeMode) {
                1 -> false
                2 -> true
                else -> isSystemInDarkTheme()
            }

            KawaiiAppTheme(
                darkTheme = isDarkTheme
            ) {
                WallpaperDetailScreen(
                    position = position,
                    wallpapers = wallpapers,
                    onDismiss = { finish() }
                )
            }
        }
    }
}
