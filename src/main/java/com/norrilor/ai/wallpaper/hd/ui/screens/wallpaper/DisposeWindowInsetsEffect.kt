/*
 * Restores the system bars when a disposable effect ends, showing them again and making the decor
 * view fit system windows.
 */
package com.norrilor.ai.wallpaper.hd.ui.screens.wallpaper

import android.app.Activity
import androidx.compose.runtime.DisposableEffectResult
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat

internal class DisposeWindowInsetsEffect(
    private val activity: Activity?,
) : DisposableEffectResult {
    /**
     * A null activity, or an activity with no window, leaves nothing to restore, so dispose does
     * nothing.
     */
    override fun dispose() {
        val window = activity?.window
        if (window != null) {
            WindowInsetsControllerCompat(window, window.decorView).show(WindowInsetsCompat.Type.systemBars())
            WindowCompat.setDecorFitsSystemWindows(window, true)
        }
    }
}
