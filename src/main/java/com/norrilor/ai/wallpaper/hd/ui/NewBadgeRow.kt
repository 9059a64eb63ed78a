/*
 * Lays out a compact badge: a camera emoji and a bold white label from a string resource, side by
 * side and centred vertically, with padding around both. It draws no background itself, so the
 * white text shows only over whatever surface the caller places behind it.
 */
package com.norrilor.ai.wallpaper.hd.ui

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.norrilor.ai.wallpaper.hd.R

@Composable
internal fun NewBadgeRow() {
    Row(
        modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The emoji uses the same 9 sp size as the label, so the two glyphs line up.
        Text(text = "📸", fontSize = 9.sp)
        Spacer(modifier = Modifier.width(3.dp))
        // The label's wording comes from the banner-new string resource, so translations change
        // only the text, not the layout.
        Text(
            text = stringResource(R.string.kawaii_pro_banner_new),
            color = Color.White,
            fontSize = 9.sp,
            fontWeight = FontWeight.Bold
        )
    }
}
