/*
 * Stores fetched categories in Compose state and ends the loading state.
 */
package com.norrilor.ai.wallpaper.hd.ui

import androidx.compose.runtime.MutableState

class CategoriesLoadedCallback(
    private val categories: MutableState<List<AiCategory>>,
    private val isCategoriesError: MutableState<Boolean>,
    private val isCategoriesLoading: MutableState<Boolean>,
) : (List<AiCategory>) -> Unit {
    override fun invoke(items: List<AiCategory>) {
        categories.value = items
        // An empty list counts as a failed load, so the error flag is set.
        isCategoriesError.value = items.isEmpty()
        isCategoriesLoading.value = false
    }
}
