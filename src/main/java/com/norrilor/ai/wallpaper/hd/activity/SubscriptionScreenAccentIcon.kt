/*
 * Draws a rounded premium badge icon, 36 dp square and tinted with the accent color passed in,
 * inside a centering Box. The icon is decorative only, because its null content description keeps
 * accessibility services from announcing it.
 */
package com.norrilor.ai.wallpaper.hd.activity

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.WorkspacePremium
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

class SubscriptionScreenAccentIcon(private val accentPink: Color) {
    @Composable
    fun Content() {
        Box(contentAlignment = Alignment.Center) {
            Icon(
                imageVector = Icons.Rounded.WorkspacePremium,
                contentDescription = null,
                modifier = Modifier.size(36.dp),
                tint = accentPink
            )
        }
    }
}
