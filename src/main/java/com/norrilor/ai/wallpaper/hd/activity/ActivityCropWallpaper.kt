/*
 * Shows a crop screen for the image whose address comes in the "image_url" extra, drawn edge to
 * edge inside the app theme. The stored theme mode picks light or dark, and going back finishes
 * the activity.
 */
package com.norrilor.ai.wallpaper.hd.activity

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.isSystemInDarkTheme
import com.norrilor.ai.wallpaper.hd.database.prefs.SharedPref
import com.norrilor.ai.wallpaper.hd.ui.screens.wallpaper.CropWallpaperScreen
import com.norrilor.ai.wallpaper.hd.ui.theme.KawaiiAppTheme
import com.norrilor.ai.wallpaper.hd.util.Tools

class ActivityCropWallpaper : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)
        Tools.applyTheme(this)

        val imageUrl = intent.getStringExtra("image_url")
        val pref = SharedPref(this)

        setContent {
            val currentThemeMode = pref.getThemeMode()
            val systemInDarkTheme = isSystemInDarkTheme()
            // Mode 1 forces light and 2 forces dark; any other stored value, such as 0, follows
            // the system setting read during composition.
            val isDarkTheme = when (currentThemeMode) {
                1 -> false
                2 -> true
                else -> systemInDarkTheme
            }

            KawaiiAppTheme(darkTheme = isDarkTheme) {
                CropWallpaperScreen(
                    imageUrl = imageUrl,
                    onBack = { finish() }
                )
            }
        }
    }
}
