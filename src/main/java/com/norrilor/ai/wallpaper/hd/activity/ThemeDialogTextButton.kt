/*
 * Draws the theme dialog's cancel button with the shared cancel label from MainActivityLambdas. A
 * tap only sets the dialog flag to false and leaves the theme unchanged.
 */
package com.norrilor.ai.wallpaper.hd.activity

import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

class ThemeDialogTextButton(
    private val showThemeDialogState: MutableState<Boolean>
) {

    @Composable
    operator fun invoke() {
        TextButton(
            onClick = {
                ThemeDialogFlag.setShowThemeDialog(
                    showThemeDialogState,
                    false
                )
            },
            content = MainActivityLambdas.cancelActionLabel
        )
    }
}
