/*
 * Opens the credit sheet by setting its shared visibility flag to true.
 */
package com.norrilor.ai.wallpaper.hd.ui

import androidx.compose.runtime.MutableState

class ShowCreditSheetAction(
    private val showCreditSheet: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showCreditSheet.value = true
    }
}
