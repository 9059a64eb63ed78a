/*
 * Draws a 24dp heart icon that follows a shared favorite flag: filled and kawaiiDeepPink when
 * true, outlined and the theme's onSurfaceVariant when false. Because the flag is read during
 * composition, any write to that same MutableState redraws the icon.
 */
package com.norrilor.ai.wallpaper.hd.ui.screens.wallpaper

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.norrilor.ai.wallpaper.hd.R
import com.norrilor.ai.wallpaper.hd.ui.theme.kawaiiDeepPink

/**
 * The caller owns the state; this class only reads it and never writes it.
 */
internal class FavoriteIconContent(
    private val isFavorite: MutableState<Boolean>,
) {
    @Composable
    fun invoke() {
    // The content description is the same in both states, so screen readers do not hear on or off.
    Icon(
                    imageVector = if (isFavorite.value) Icons.Default.Favorite
                                  else Icons.Default.FavoriteBorder,
                    contentDescription = stringResource(R.string.favorite),
                    modifier           = Modifier.size(24.dp),
                    tint               = if (isFavorite.value) kawaiiDeepPink
                                        else MaterialTheme.colorScheme.onSurfaceVariant,
                )
    }
}
