/*
 * Fetches categories and writes them into Compose state. loadCategories moves to Dispatchers.IO
 * and calls fetchCategoriesIntoState, which hands fetchCategories a CategoriesLoadedCallback bound
 * to the three state holders.
 */
package com.norrilor.ai.wallpaper.hd.ui

import android.content.Context

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun fetchCategoriesIntoState(
    context: Context,
    categories: MutableState<List<AiCategory>>,
    isCategoriesError: MutableState<Boolean>,
    isCategoriesLoading: MutableState<Boolean>,
) {
    // The callback fills the list, marks an empty result as an error and clears the loading flag.
    fetchCategories(
        context,
        CategoriesLoadedCallback(categories, isCategoriesError, isCategoriesLoading),
    )
}

/**
 * Moves the work of fetchCategoriesIntoState onto Dispatchers.IO; the caller resumes on its own
 * dispatcher.
 */
suspend fun loadCategories(
    context: Context,
    categories: MutableState<List<AiCategory>>,
    isCategoriesError: MutableState<Boolean>,
    isCategoriesLoading: MutableState<Boolean>,
) = withContext(Dispatchers.IO) {
    fetchCategoriesIntoState(context, categories, isCategoriesError, isCategoriesLoading)
}
