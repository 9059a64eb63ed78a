/*
 * Renders a fixed badge label as composable content, so it fits any slot typed as @Composable ()
 * -> Unit.
 */
package com.norrilor.ai.wallpaper.hd.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

internal class CreditPackBadgeText(
    private val badgeText: String
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The text is bold white with 6dp by 3dp padding, and nothing here draws a background, so
        // its contrast depends on the enclosing container.
        Text(
            text = badgeText,
            modifier = Modifier.padding(horizontal = 6.dp, vertical = 3.dp),
            color = Color.White,
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.labelSmall
        )
    }
}
