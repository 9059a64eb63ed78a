/*
 * Returns a click handler that closes the info sheet, then opens the set sheet.
 */
package com.norrilor.ai.wallpaper.hd.ui.screens.wallpaper

import androidx.compose.runtime.MutableState

internal fun OpenSetSheetAction(showInfoSheet: MutableState<Boolean>, showSetSheet: MutableState<Boolean>): () -> Unit = {
    showInfoSheet.value = false
    showSetSheet.value = true
}
