/*
 * Dialog body that shows a header above three full-width buttons. Each button reports its choice
 * to onSelect as an index: 0 for static, 1 for GIF and 2 for live. The class holds only that
 * callback, and invoke() draws the content.
 */
package com.norrilor.ai.wallpaper.hd.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.norrilor.ai.wallpaper.hd.R
import com.norrilor.ai.wallpaper.hd.ui.components.KawaiiButton

/**
 * onSelect gets only the index, and the dialog never closes itself, so closing it is left to the
 * callback.
 */
class WallpaperDialogOptions(
    private val onSelect: (Int) -> Unit
) {
    /**
     * Calling the instance draws the column; since it holds no state, each recomposition rebuilds
     * the same three buttons.
     */
    @Composable operator fun invoke() {

// The padding applies on all sides, so the full-width buttons stop 24dp from each edge.
Column(modifier = Modifier
            .padding(24.dp), horizontalAlignment = Alignment.CenterHorizontally) {

        // Header text
        Text(
            text = stringResource(R.string.options_for),
            color = MaterialTheme.colorScheme.onSurface,
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold
        )

        // This 20dp gap under the header is twice the gap between buttons.
        Spacer(modifier = Modifier.height(20.dp))

        // Set as static wallpaper option
        KawaiiButton(text = stringResource(R.string.set_as_static),
            onClick = { onSelect(0) },
            modifier = Modifier.fillMaxWidth())

        Spacer(modifier = Modifier.height(10.dp)) // Spacing between buttons

        // Set as GIF wallpaper option
        KawaiiButton(text = stringResource(R.string.set_as_gif),
            onClick = { onSelect(1) },
            modifier = Modifier.fillMaxWidth())

        Spacer(modifier = Modifier.height(10.dp)) // Spacing between buttons

        // Set as live wallpaper option
        KawaiiButton(text = stringResource(R.string.set_as_live),
            onClick = { onSelect(2) },
            modifier = Modifier.fillMaxWidth())
    }

}
}
