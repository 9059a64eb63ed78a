/*
 * Click action that shows the language dialog by setting the shared show flag to true.
 */
package com.norrilor.ai.wallpaper.hd.activity

import androidx.compose.runtime.MutableState

internal class OpenLangDialog(private val showLangDialog: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showLangDialog.value = true
    }
}
