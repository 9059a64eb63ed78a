/*
 * Handles the result of a first-page wallpaper fetch. On success it writes the list, the total and
 * the more-pages flag into shared Compose states; on failure it records the error. An empty list
 * with a zero total instead starts one delayed refetch of page 1 with the same filter, order and
 * category. That refetch reads the base URL and span count at the moment it runs. isLoading is
 * cleared only once the final outcome has been written.
 */
package com.norrilor.ai.wallpaper.hd.ui.screens.wallpaper

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.norrilor.ai.wallpaper.hd.model.Wallpaper
import com.norrilor.ai.wallpaper.hd.rest.NetworkError
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class WallpaperPageCallback(
    private val scope: CoroutineScope,
    private val filter: String,
    private val order: String,
    private val category: String,
    private val baseUrl: State<String>,
    private val spanCount: State<Int>,
    private val wallpapers: MutableState<List<Wallpaper>>,
    private val totalCount: MutableState<Int>,
    private val hasMorePages: MutableState<Boolean>,
    private val networkError: MutableState<NetworkError?>,
    private val isLoading: MutableState<Boolean>
) : (List<Wallpaper>, Int, NetworkError?) -> Unit {
    override fun invoke(list: List<Wallpaper>, total: Int, error: NetworkError?) {
        if (error == null) {
            if (list.isEmpty() && total == 0) {
                // Nothing came back: fetch the first page again after a short delay
                scope.launch {
                    delay(600)
                    fetchWallpapers(baseUrl.value, 1, filter, order, category, spanCount.value, true) { retryList, retryCount, retryError ->
                        if (retryError == null) {
                            wallpapers.value = retryList
                            totalCount.value = retryCount
                            // For example, 20 items out of a total of 100 leaves more pages, while
                            // 100 out of 100, or an empty list, does not.
                            hasMorePages.value = retryList.isNotEmpty() && retryList.size < retryCount
                        } else {
                            networkError.value = retryError
                        }
                        isLoading.value = false
                    }
                }
                // Returning here keeps isLoading true until the refetch callback clears it.
                return
            } else {
                wallpapers.value = list
                totalCount.value = total
                hasMorePages.value = list.isNotEmpty() && list.size < total
            }
        } else {
            networkError.value = error
        }
        isLoading.value = false
    }
}
