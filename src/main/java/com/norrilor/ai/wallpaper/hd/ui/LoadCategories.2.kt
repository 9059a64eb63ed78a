package com.norrilor.ai.wallpaper.hd.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Moves the work of loadCategoriesBlock onto Dispatchers.IO; the caller resumes on its own
 * dispatcher.
 */
suspend fun loadCategories(
    context: Context,
    categories: MutableState<List<AiCategory>>,
    isCategoriesError: MutableState<Boolean>,
    isCategoriesLoading: MutableState<Boolean>,
) = withContext(Dispatchers.IO) {
    loadCategoriesBlock(context, categories, isCategoriesError, isCategoriesLoading)
}
