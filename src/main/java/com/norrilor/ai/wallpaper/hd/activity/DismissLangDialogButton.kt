/*
 * Click action that hides the language dialog by writing false into the shared show flag.
 */
package com.norrilor.ai.wallpaper.hd.activity

import androidx.compose.runtime.MutableState

internal class DismissLangDialogButton(private val showLangDialog: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showLangDialog.value = false
    }
}
