/*
 * Composable cancel button for the language dialog. Its click runs DismissLangDialogButton, which
 * clears the shared show flag and so closes the dialog.
 */
package com.norrilor.ai.wallpaper.hd.activity

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import com.norrilor.ai.wallpaper.hd.R

internal class LangDialogCancelButton(private val showLangDialog: MutableState<Boolean>) {
    @Composable
    operator fun invoke() {
        // remember reuses one action object across recompositions instead of allocating a new one
        // each time.
        TextButton(onClick = remember { DismissLangDialogButton(showLangDialog) }) { Text(stringResource(R.string.cancel)) }
    }
}
