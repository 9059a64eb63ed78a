/*
 * Callable that closes the language dialog by setting the shared show flag to false.
 */
package com.norrilor.ai.wallpaper.hd.activity

import androidx.compose.runtime.MutableState

private class DismissLangDialog(private val showLangDialog: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showLangDialog.value = false
    }
}
