/*
 * Sets the shared showInfoSheet flag to true; whatever reads that state shows the sheet.
 */
package com.norrilor.ai.wallpaper.hd.ui.screens.wallpaper

import androidx.compose.runtime.MutableState

/**
 * Opens the info sheet.
 */
internal class ShowInfoSheetAction(
    private val showInfoSheet: MutableState<Boolean>,
) : Function0<Unit> {
    override fun invoke() {
                // It never sets the flag back to false.
                showInfoSheet.value = true
            
    }
}
