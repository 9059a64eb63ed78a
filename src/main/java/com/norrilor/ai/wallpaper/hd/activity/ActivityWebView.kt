/*
 * Shows a web page screen for the url and title passed as intent extras. It is themed from the
 * stored theme mode like the other activities, and back finishes the activity.
 */
package com.norrilor.ai.wallpaper.hd.activity

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.isSystemInDarkTheme
import com.norrilor.ai.wallpaper.hd.database.prefs.SharedPref
import com.norrilor.ai.wallpaper.hd.ui.screens.webview.WebViewScreen
import com.norrilor.ai.wallpaper.hd.ui.theme.KawaiiAppTheme
import com.norrilor.ai.wallpaper.hd.util.Tools

class ActivityWebView : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)
        Tools.applyTheme(this)
        // getStringExtra returns null when an extra is missing, and these nulls are passed
        // unchanged to WebViewScreen.
        val url = intent.getStringExtra("url")
        val title = intent.getStringExtra("title")
        val pref = SharedPref(this)

        setContent {
            // 1 = light, 2 = dark, anything else follows the system setting
            KawaiiAppTheme(darkTheme = when (pref.themeMode) { 1 -> false; 2 -> true; else -> isSystemInDarkTheme() }) {
                WebViewScreen(
                    url = url,
                    title = title,
                    onBack = { finish() }
                )
            }
        }
    }

}
