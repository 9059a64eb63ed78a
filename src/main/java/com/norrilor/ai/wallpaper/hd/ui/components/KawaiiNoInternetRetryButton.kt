/*
 * Renders the retry action for a lazy-list item as a full-width KawaiiButton. The button is
 * labelled from a string resource, tinted with the theme's primary color and followed by 16 dp of
 * vertical space.
 */
package com.norrilor.ai.wallpaper.hd.ui.components

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.norrilor.ai.wallpaper.hd.R

/** Retry button for the no-internet state. */
internal class KawaiiNoInternetRetryButton(
    private val onRetry: () -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        val text = stringResource(R.string.kawaii_no_internet_retry)
        val color = MaterialTheme.colorScheme.primary
        val modifier = Modifier
            .fillMaxWidth()
        // The stored onRetry callback is passed through unchanged as the click handler.
        KawaiiButton(
            text = text,
            onClick = onRetry,
            modifier = modifier,
            backgroundColor = color,
        )
        // Adds 16 dp of space below the button within the same item.
        Spacer(modifier = Modifier.height(16.dp))
    }
}
