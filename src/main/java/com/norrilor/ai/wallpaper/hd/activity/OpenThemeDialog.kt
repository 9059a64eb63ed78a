/*
 * A callable that opens the theme dialog by setting the shared flag to true through
 * ThemeDialogFlag.
 */
package com.norrilor.ai.wallpaper.hd.activity

import androidx.compose.runtime.MutableState

class OpenThemeDialog(
    private val showThemeDialogState: MutableState<Boolean>
) : () -> Unit {

    override fun invoke() {
        ThemeDialogFlag.setShowThemeDialog(
            showThemeDialogState,
            true
        )
    }
}
