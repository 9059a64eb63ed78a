package com.norrilor.ai.wallpaper.hd.ui.screens.wallpaper

import android.content.Context

import androidx.compose.runtime.MutableState

import android.widget.Toast
import com.norrilor.ai.wallpaper.hd.R
import com.norrilor.ai.wallpaper.hd.database.dao.DatabaseRepository
import com.norrilor.ai.wallpaper.hd.model.Wallpaper

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Toggles the wallpaper's favorite status in the database.
 *
 * Adds the wallpaper to favorites if not already saved, or removes it
 * if it is currently a favorite. Updates the favorite state afterwards.
 * Does nothing when the wallpaper has no image id.
 */
internal class FavoriteToggleAction(
    private val wp: Wallpaper,
    private val coroutineScope: CoroutineScope,
    private val context: Context,
    private val isFavorite: MutableState<Boolean>,
) : Function0<Unit> {
    override fun invoke() {
                // A null or blank image id skips the whole toggle, so there is no database call,
                // state change or message.
                wp.image_id.orEmpty().takeIf { it.isNotBlank() }?.let { id ->
                    coroutineScope.launch {
                        // Branches on the in-memory flag, not on the database, so the flag must
                        // match what is stored.
                        if (!isFavorite.value) {
                            DatabaseRepository.addFavorite(context, wp)
                            // The flag changes only after the database call returns, so a throw
                            // leaves it unchanged.
                            isFavorite.value = true
                            Toast.makeText(context, R.string.fav_added, Toast.LENGTH_SHORT).show()
                        } else {
                            DatabaseRepository.deleteFavorite(context, id)
                            isFavorite.value = false
                            Toast.makeText(context, R.string.fav_removed, Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            
    }
}
