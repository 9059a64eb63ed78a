/*
 * Supplies one reusable composable that renders a localized badge word as compact bold text,
 * styled and colored from the current Material theme.
 */
package com.norrilor.ai.wallpaper.hd.activity

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.norrilor.ai.wallpaper.hd.R

internal object PremiumItemBadgeLabel {
    // Small bold label in the on-primary color
    val content: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.menu_badge_pro),
            modifier = Modifier.padding(horizontal = 8.dp, vertical = 2.dp),
            color = MaterialTheme.colorScheme.onPrimary,
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.labelSmall
        )
    }
}
