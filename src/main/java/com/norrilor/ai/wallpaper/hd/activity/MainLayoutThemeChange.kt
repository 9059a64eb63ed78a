/*
 * Wraps a theme callback so that choosing a theme also dismisses the drawer.
 */
package com.norrilor.ai.wallpaper.hd.activity

import androidx.compose.material3.DrawerState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Applies the chosen theme and then closes the drawer.
 */
internal class MainLayoutThemeChange(
    private val onThemeChange: (Int) -> Unit,
    private val scope: CoroutineScope,
    private val drawerState: DrawerState,
) : (Int) -> Unit {
    override fun invoke(mode: Int) {
        onThemeChange(mode)
        // The close runs in a launched coroutine, so invoke returns before the drawer finishes
        // animating.
        scope.launch { drawerState.close() }
    }
}
