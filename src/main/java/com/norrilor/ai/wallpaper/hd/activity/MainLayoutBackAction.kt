package com.norrilor.ai.wallpaper.hd.activity

import androidx.compose.material3.DrawerState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Handles a Back press in the main layout. When the drawer is open, Back
 * closes it; otherwise the task is moved to the back via
 * `moveTaskToBack(true)` instead of finishing the activity.
 */
internal class MainLayoutBackAction(
    private val drawerState: DrawerState,
    private val scope: CoroutineScope,
    private val activity: MainActivity,
) : () -> Unit {
    override fun invoke() {
        // close() suspends for its animation, hence the launch. moveTaskToBack keeps the activity
        // alive instead of finishing it.
        if (drawerState.isOpen) scope.launch { drawerState.close() }
        else activity.moveTaskToBack(true)
    }
}
