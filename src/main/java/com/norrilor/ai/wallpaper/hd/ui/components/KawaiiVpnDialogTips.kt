/*
 * Renders a titled block of three tips in a padded column, with the title in bold primary color
 * above one body text that puts each tip on its own line.
 */
package com.norrilor.ai.wallpaper.hd.ui.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Column content built from fixed strings, so changed tip text needs a new instance. Called with
 * the ColumnScope of the Column content it fills.
 */
private class KawaiiVpnDialogTips(
    private val tipsTitle: String,
    private val tip1: String,
    private val tip2: String,
    private val tip3: String,
) {
    @Composable
    operator fun invoke(scope: ColumnScope) {
        // Left alignment with a 16dp inset on all sides keeps the tip lines flush with the title.
        Column(modifier = Modifier.padding(16.dp), horizontalAlignment = Alignment.Start) {
            Text(text = tipsTitle, style = MaterialTheme.typography.labelLarge, fontWeight = FontWeight.Bold, color = MaterialTheme.colorScheme.primary)
            Spacer(Modifier.height(8.dp))
            // Joins the tips into one string, each prefixed by a blossom and separated by
            // newlines, giving three lines in a single Text.
            val tipText = buildString { append("🌸 "); append(tip1); append("\n🌸 "); append(tip2); append("\n🌸 "); append(tip3) }
            // A line height of 22sp spaces the three tip lines apart inside the one text element.
            Text(text = tipText, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant, lineHeight = 22.sp)
        }
    }
}
