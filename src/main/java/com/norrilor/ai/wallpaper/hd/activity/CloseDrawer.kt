/*
 * Suspending helper that animates the given drawer closed; needs a coroutine.
 */
package com.norrilor.ai.wallpaper.hd.activity

import androidx.compose.material3.DrawerState

internal suspend fun closeDrawer(drawerState: DrawerState) {
    drawerState.close()
}
