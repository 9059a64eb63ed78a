package com.norrilor.ai.wallpaper.hd.activity

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * Shared single instance. On-primary color is meant for content drawn over the primary color, so
 * this label may be unreadable on other backgrounds.
 */
internal object ComposableSingletonsMainActivityKt9 {
    // Small bold label in the on-primary color
    val INSTANCE: @Composable () -> Unit = {
        Text(
            text = stringResource(2131951878),
            modifier = Modifier.padding(horizontal = 8.dp, vertical = 2.dp),
            color = MaterialTheme.colorScheme.onPrimary,
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.labelSmall
        )
    }
}
