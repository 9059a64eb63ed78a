package com.norrilor.ai.wallpaper.hd.ui

import android.content.Context

import androidx.compose.runtime.MutableState

/**
 * Results arrive through the callback, which updates all three states together.
 */
suspend fun loadCategoriesBlock(
    context: Context,
    categories: MutableState<List<AiCategory>>,
    isCategoriesError: MutableState<Boolean>,
    isCategoriesLoading: MutableState<Boolean>,
) {
    fetchCategories(
        context,
        CategoriesLoadedCallback(categories, isCategoriesError, isCategoriesLoading),
    )
}
