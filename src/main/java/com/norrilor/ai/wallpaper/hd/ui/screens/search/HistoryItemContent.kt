/*
 * Draws one row of the recent-search list in a lazy list and wires a tap on that row to rerun its
 * search. The instance holds the whole item list plus every state holder the search needs. Each
 * invoke picks the entry by index, builds a HistoryItemClick from it, and renders an icon, the
 * entry text and a divider underneath.
 */
package com.norrilor.ai.wallpaper.hd.ui.screens.search

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.History
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.norrilor.ai.wallpaper.hd.database.prefs.SharedPref
import com.norrilor.ai.wallpaper.hd.model.Category
import com.norrilor.ai.wallpaper.hd.model.Wallpaper

/**
 * Composable renderer for a single recent-search entry.
 */
class HistoryItemContent(
    private val items: List<Any?>,
    private val query: MutableState<String>,
    private val focusManager: FocusManager,
    private val sharedPref: SharedPref,
    private val isLoading: MutableState<Boolean>,
    private val showSuggestions: MutableState<Boolean>,
    private val errorMessage: MutableState<String?>,
    private val searchMode: MutableState<String?>,
    private val wallpapers: MutableState<List<Wallpaper>>,
    private val categories: MutableState<List<Category>>,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // The cast requires the entry to be a String. Any other type, or null, throws
        // ClassCastException, and an index outside items throws IndexOutOfBoundsException.
        val historyItem = items[index] as String
        // A fresh click action is built on each composition of this item and captures the entry,
        // so a tap searches for exactly the text the row shows.
        val clickAction =
            HistoryItemClick(
                historyItem = historyItem,
                query = query,
                focusManager = focusManager,
                sharedPref = sharedPref,
                isLoading = isLoading,
                showSuggestions = showSuggestions,
                errorMessage = errorMessage,
                searchMode = searchMode,
                wallpapers = wallpapers,
                categories = categories,
            )

        // clickable comes before padding, so the whole padded row responds to taps, not only its
        // inner content.
        Row(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .clickable { clickAction() }
                    .padding(16.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The null content description marks the icon as decorative, and the history text
            // beside it is what the row shows.
            Icon(
                Icons.Default.History,
                null,
                tint = MaterialTheme.colorScheme.onSurfaceVariant,
            )
            Spacer(Modifier.width(16.dp))
            Text(historyItem, fontSize = 16.sp)
        }
        Divider(
            color = MaterialTheme.colorScheme.outlineVariant,
        )
    }
}
