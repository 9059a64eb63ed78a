/*
 * Refreshes credits, then fetches categories on the IO dispatcher, storing the result and flagging
 * an error when the list is empty. The refreshing flag is cleared once both calls return.
 */
package com.norrilor.ai.wallpaper.hd.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import com.norrilor.ai.wallpaper.hd.util.CreditManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun refreshCategories(
    context: Context,
    categories: MutableState<List<AiCategory>>,
    isCategoriesError: MutableState<Boolean>,
    isRefreshing: MutableState<Boolean>,
) {
    CreditManager.refreshCredits()
    withContext(Dispatchers.IO) {
        fetchCategories(context) { fetched ->
            categories.value = fetched
            isCategoriesError.value = fetched.isEmpty()
        }
    }
    // This runs only after withContext returns, so if an earlier step throws, the refreshing flag
    // stays true.
    isRefreshing.value = false
}
