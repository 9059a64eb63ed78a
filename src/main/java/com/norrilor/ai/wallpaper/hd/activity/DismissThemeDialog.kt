/*
 * A callable that closes the theme dialog by setting its shared flag to false through
 * ThemeDialogFlag.
 */
package com.norrilor.ai.wallpaper.hd.activity

import androidx.compose.runtime.MutableState

class DismissThemeDialog(
    private val showThemeDialogState: MutableState<Boolean>
) : () -> Unit {

    override fun invoke() {
        ThemeDialogFlag.setShowThemeDialog(
            showThemeDialogState,
            false
        )
    }
}
