/*
 * Holds the top bar title as one shared composable lambda: the app name on a single line, cut with
 * an ellipsis when too long.
 */
package com.norrilor.ai.wallpaper.hd.activity

import androidx.compose.runtime.Composable
import androidx.compose.material3.Text
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import com.norrilor.ai.wallpaper.hd.R

internal object MainTopBarTitle {
    // Title of the top bar
    val content: @Composable () -> Unit = {
        Text(stringResource(R.string.app_name), maxLines = 1, overflow = TextOverflow.Ellipsis)
    }
}
