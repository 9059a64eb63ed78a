/*
 * Shows the settings screen in an edge-to-edge activity. The saved theme mode from SharedPref, or
 * the system setting, decides whether KawaiiAppTheme uses light or dark colors, and the back
 * action closes the activity.
 */
package com.norrilor.ai.wallpaper.hd.activity

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.isSystemInDarkTheme
import com.norrilor.ai.wallpaper.hd.database.prefs.SharedPref
import com.norrilor.ai.wallpaper.hd.ui.screens.settings.SettingsScreen
import com.norrilor.ai.wallpaper.hd.ui.theme.KawaiiAppTheme
import com.norrilor.ai.wallpaper.hd.util.Tools

class ActivitySettings : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)
        Tools.applyTheme(this)
        val pref = SharedPref(this)
        setContent {
            val themeMode = pref.themeMode
            // Read on every composition, even when the saved mode overrides it, so the system
            // value is ready for the fallback case.
            val systemDark = isSystemInDarkTheme()
            // 1 = light, 2 = dark, anything else follows the system setting
            val darkTheme = when (themeMode) {
                1 -> false
                2 -> true
                else -> systemDark
            }
            KawaiiAppTheme(darkTheme = darkTheme) {
                // Calling finish() ends this activity and returns to whatever lies beneath it on
                // the back stack.
                SettingsScreen(onBack = { finish() })
            }
        }
    }
}
