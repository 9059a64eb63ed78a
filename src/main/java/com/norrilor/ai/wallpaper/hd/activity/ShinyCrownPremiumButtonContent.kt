/*
 * Supplies the Row content of the premium button: a small tinted crown, a 4dp gap and a bold white
 * label from menu_badge_pro.
 */
package com.norrilor.ai.wallpaper.hd.activity

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.WorkspacePremium
import androidx.compose.material3.Icon
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.runtime.Composable
import androidx.compose.material3.Text
import androidx.compose.ui.res.stringResource
import com.norrilor.ai.wallpaper.hd.R

/**
 * The lambda has a RowScope receiver because ShinyCrownPremiumButton passes it as its Row's
 * content. The crown has no content description, so accessibility services announce only the label
 * text.
 */
internal object ShinyCrownPremiumButtonContent {
    // Crown and label of the shiny premium button
    val content: @Composable RowScope.() -> Unit = {
        Icon(Icons.Rounded.WorkspacePremium, contentDescription = null, tint = Color(0xFFFFD54F), modifier = Modifier.size(18.dp))
        Spacer(Modifier.width(4.dp))
        Text(stringResource(R.string.menu_badge_pro), color = Color.White, fontWeight = FontWeight.Bold)
    }
}
