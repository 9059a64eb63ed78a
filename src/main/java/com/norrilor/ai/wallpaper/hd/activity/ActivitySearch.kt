/*
 * Shows the search screen in Compose. It reads the search tags and an object kind from the
 * launching intent, picks light or dark from a stored theme mode, and closes the activity when the
 * screen asks to go back.
 */
package com.norrilor.ai.wallpaper.hd.activity

import android.os.Bundle

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.isSystemInDarkTheme

import com.norrilor.ai.wallpaper.hd.database.prefs.SharedPref
import com.norrilor.ai.wallpaper.hd.ui.screens.search.SearchScreen
import com.norrilor.ai.wallpaper.hd.ui.theme.KawaiiAppTheme
import com.norrilor.ai.wallpaper.hd.util.Tools

class ActivitySearch : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)
        Tools.applyTheme(this)

        val searchQuery = intent.getStringExtra("tags")
        val objc = intent.getStringExtra("key.EXTRA_OBJC")
        // Only the exact extra "category" selects category mode; a missing (null) or any other
        // value falls back to "wallpaper".
        val searchType = if (objc == "category") "category" else "wallpaper"
        val sharedPref = SharedPref(this)

        setContent {
            KawaiiAppTheme(
                darkTheme = when (sharedPref.themeMode) {
                    // A stored mode of 1 forces light and 2 forces dark; any other value follows
                    // the system setting.
                    1 -> false
                    2 -> true
                    else -> isSystemInDarkTheme()
                }
            ) {
                SearchScreen(
                    initialTags = searchQuery,
                    initialMode = searchType,
                    onBack = { finish() }
                )
            }
        }
    }
}
