/*
 * Shows the wallpapers of one category inside a Material 3 scaffold whose top bar carries the
 * category name and a back button that finishes the activity. The category id from the launching
 * intent is handed to WallpaperListScreen, which does the listing itself, and the stored theme
 * mode chooses light, dark or system colours.
 */
package com.norrilor.ai.wallpaper.hd.activity

import android.os.Bundle

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.ui.Modifier

import com.norrilor.ai.wallpaper.hd.database.prefs.SharedPref
import com.norrilor.ai.wallpaper.hd.ui.screens.wallpaper.WallpaperListScreen
import com.norrilor.ai.wallpaper.hd.ui.theme.KawaiiAppTheme
import com.norrilor.ai.wallpaper.hd.util.Constant
import com.norrilor.ai.wallpaper.hd.util.Tools

/** The wallpapers of one category (extras "category_id" and "category_name"), newest first. */
class ActivityCategoryDetails : ComponentActivity() {

    @OptIn(ExperimentalMaterial3Api::class)
    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)
        Tools.applyTheme(this)

        // A missing extra becomes an empty string, so the screen still opens, with an empty title
        // and an empty category id passed on to the list.
        val categoryId = intent.getStringExtra("category_id") ?: ""
        val categoryName = intent.getStringExtra("category_name") ?: ""
        val sharedPref = SharedPref(this)

        setContent {
            KawaiiAppTheme(
                darkTheme = when (sharedPref.themeMode) {
                    1 -> false
                    2 -> true
                    else -> isSystemInDarkTheme()
                }
            ) {
                // The Scaffold's inner padding is applied to the Box so the list starts below the
                // top bar instead of under it.
                Scaffold(
                    topBar = {
                        TopAppBar(
                            title = { Text(categoryName) },
                            navigationIcon = {
                                IconButton(onClick = { finish() }, content = ActivityCategoryDetailsLambdas.backIcon)
                            }
                        )
                    }
                ) { padding ->
                    Box(Modifier.padding(padding)) {
                        WallpaperListScreen(Constant.Filter.BOTH, Constant.Order.RECENT, categoryId)
                    }
                }
            }
        }
    }
}
