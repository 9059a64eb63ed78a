/*
 * Holds a Row-scoped composable lambda that shows the redirect_button string, so it can be passed
 * straight in as a button's content slot.
 */
package com.norrilor.ai.wallpaper.hd.activity

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.material3.Text
import androidx.compose.ui.res.stringResource
import com.norrilor.ai.wallpaper.hd.R

internal object RedirectDialogButtonLabel {
    // Label of the redirect dialog button
    val content: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.redirect_button))
    }
}
