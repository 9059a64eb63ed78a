/*
 * Supplies one reusable composable that draws the menu glyph with a localized accessibility label,
 * taking its tint from the current Material theme at composition time.
 */
package com.norrilor.ai.wallpaper.hd.activity

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.norrilor.ai.wallpaper.hd.R

internal object MainTopBarMenuIcon {
    // Menu icon tinted with the surface-variant color
    val content: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Menu,
            contentDescription = stringResource(R.string.menu_open_drawer),
            tint = MaterialTheme.colorScheme.onSurfaceVariant
        )
    }
}
