/*
 * Holds the top bar's search icon as one shared composable lambda, with a content description from
 * a string resource resolved at composition.
 */
package com.norrilor.ai.wallpaper.hd.activity

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.norrilor.ai.wallpaper.hd.R

internal object MainTopBarSearchIcon {
    // Search icon of the top bar
    val content: @Composable () -> Unit = {
        Icon(Icons.Default.Search, contentDescription = stringResource(R.string.main_search))
    }
}
