/*
 * Shows a camera emoji beside a bold white "2 Photos" label, using the same padding, 3 dp gap and
 * 9 sp sizing as NewBadgeRow. The count is a fixed literal, so the label reads the same wherever
 * the row is used.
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
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
internal fun PhotosCountRow() {
    Row(
        modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(text = "📸", fontSize = 9.sp)
        Spacer(modifier = Modifier.width(3.dp))
        // The label is not read from a string resource, so it stays in English whatever the device
        // language.
        Text(
            text = "2 Photos",
            color = Color.White,
            fontSize = 9.sp,
            fontWeight = FontWeight.Bold
        )
    }
}
