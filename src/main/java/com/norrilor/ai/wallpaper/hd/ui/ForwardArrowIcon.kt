/*
 * Draws a small white forward-pointing arrow by turning the auto-mirrored back arrow half a turn,
 * marked as decorative so screen readers skip it.
 */
package com.norrilor.ai.wallpaper.hd.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.dp

@Composable
internal fun ForwardArrowIcon() {
    // Padding is applied before size, so the 16 dp glyph sits inside a 28 dp box. Rotating the
    // auto-mirrored arrow keeps it pointing forward in both reading directions.
    Icon(
        imageVector = Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null,
        modifier = Modifier.padding(6.dp).size(16.dp).graphicsLayer { rotationZ = 180f }, tint = Color.White
    )
}
