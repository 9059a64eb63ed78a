/*
 * Shows a check-mark icon at a fixed 20 dp, with its screen-reader text read from a string
 * resource, so every caller gets the same look.
 */
package com.norrilor.ai.wallpaper.hd.ui

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.norrilor.ai.wallpaper.hd.R

@Composable
internal fun CheckIcon() {
    // The default icon set's Check vector is used, so only the size modifier sets its footprint.
    Icon(
        imageVector = Icons.Default.Check, contentDescription = stringResource(R.string.description_checked),
        modifier = Modifier.size(20.dp)
    )
}
