/*
 * Saves the chosen theme mode first, then updates themeMode so Compose redraws with the new value.
 */
package com.norrilor.ai.wallpaper.hd.activity

import androidx.compose.runtime.MutableState

class ThemeModeChangeHandler(
    private val activity: MainActivity,
    private val themeMode: MutableState<Int>
) : (Int) -> Unit {
    override fun invoke(mode: Int) {
        activity.sharedPref.setThemeMode(mode)
        themeMode.value = mode
    }
}
