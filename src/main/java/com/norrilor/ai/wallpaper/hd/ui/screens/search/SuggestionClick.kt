/*
 * Copies a tapped suggestion into the query and keeps the suggestion list visible instead of
 * searching.
 */
package com.norrilor.ai.wallpaper.hd.ui.screens.search

import androidx.compose.runtime.MutableState

internal class SuggestionClick(
    private val query: MutableState<String>,
    private val showSuggestions: MutableState<Boolean>,
) : (String) -> Unit {
    override fun invoke(suggestion: String) {
        query.value = suggestion
        showSuggestions.value = true
    }
}
