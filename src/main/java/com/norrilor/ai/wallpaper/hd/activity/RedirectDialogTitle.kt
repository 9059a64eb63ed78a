/*
 * Holds a receiver-less composable lambda that shows the redirect_title string, read from
 * resources when it is composed.
 */
package com.norrilor.ai.wallpaper.hd.activity

import androidx.compose.runtime.Composable
import androidx.compose.material3.Text
import androidx.compose.ui.res.stringResource
import com.norrilor.ai.wallpaper.hd.R

internal object RedirectDialogTitle {
    // Title of the redirect dialog
    val content: @Composable () -> Unit = {
        Text(stringResource(R.string.redirect_title))
    }
}
