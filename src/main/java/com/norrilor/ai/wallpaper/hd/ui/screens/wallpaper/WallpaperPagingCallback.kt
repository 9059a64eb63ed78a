/*
 * Handles the result of a next-page fetch. It appends only the wallpapers whose image_id is not
 * already in the list, and it advances the page counter to nextPage. After a non-empty result
 * isPaging is cleared at once. It stays true for one second after an empty result and for two
 * seconds after an error.
 */
package com.norrilor.ai.wallpaper.hd.ui.screens.wallpaper

import androidx.compose.runtime.MutableState
import com.norrilor.ai.wallpaper.hd.model.Wallpaper
import com.norrilor.ai.wallpaper.hd.rest.NetworkError
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class WallpaperPagingCallback(
    private val scope: CoroutineScope,
    private val nextPage: Int,
    private val isPaging: MutableState<Boolean>,
    private val wallpapers: MutableState<List<Wallpaper>>,
    private val hasMorePages: MutableState<Boolean>,
    private val page: MutableState<Int>
) : (List<Wallpaper>, Int, NetworkError?) -> Unit {
    override fun invoke(list: List<Wallpaper>, total: Int, error: NetworkError?) {
        if (error == null) {
            if (list.isEmpty() && total == 0) {
                scope.launch { delay(1000); isPaging.value = false }
            } else {
                val existingIds = wallpapers.value.map { it.image_id }.toHashSet()
                val newItems = list.filter { it.image_id !in existingIds }
                // If every returned item is a duplicate, hasMorePages is set to false and the page
                // number is left unchanged.
                if (newItems.isEmpty()) {
                    hasMorePages.value = false
                } else {
                    wallpapers.value = wallpapers.value + newItems
                    page.value = nextPage
                }
                isPaging.value = false
            }
        } else {
            scope.launch { delay(2000); isPaging.value = false }
        }
    }
}
