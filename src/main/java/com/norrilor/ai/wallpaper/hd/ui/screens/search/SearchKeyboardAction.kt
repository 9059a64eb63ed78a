/*
 * Runs a search when the keyboard action fires in the search field, reading the current text from
 * the query holder at that moment. Unlike the mode tabs, it checks neither for an empty query nor
 * for visible suggestions. It forwards every shared state holder to performSearch unchanged.
 */
package com.norrilor.ai.wallpaper.hd.ui.screens.search

import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager
import com.norrilor.ai.wallpaper.hd.database.prefs.SharedPref
import com.norrilor.ai.wallpaper.hd.model.Category
import com.norrilor.ai.wallpaper.hd.model.Wallpaper

internal class SearchKeyboardAction(
    private val query: MutableState<String>,
    private val focusManager: FocusManager,
    private val sharedPref: SharedPref,
    private val isLoading: MutableState<Boolean>,
    private val showSuggestions: MutableState<Boolean>,
    private val errorMessage: MutableState<String?>,
    private val searchMode: MutableState<String?>,
    private val wallpapers: MutableState<List<Wallpaper>>,
    private val categories: MutableState<List<Category>>,
) : (KeyboardActionScope) -> Unit {
    override fun invoke(scope: KeyboardActionScope) {
        // query.value is read when the action fires, so text typed after this object was built is
        // what gets searched, and an empty string is passed as is.
        performSearch(
            focusManager = focusManager,
            sharedPref = sharedPref,
            isLoading = isLoading,
            showSuggestions = showSuggestions,
            errorMessage = errorMessage,
            searchMode = searchMode,
            wallpapers = wallpapers,
            categories = categories,
            queryText = query.value,
        )
    }
}
