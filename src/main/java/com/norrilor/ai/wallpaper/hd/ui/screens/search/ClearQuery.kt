/*
 * Empties the search text and brings the suggestion list back, as a no-argument callback over
 * shared state.
 */
package com.norrilor.ai.wallpaper.hd.ui.screens.search

import androidx.compose.runtime.MutableState

internal class ClearQuery(
    private val query: MutableState<String>,
    private val showSuggestions: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        query.value = ""
        showSuggestions.value = true
    }
}
