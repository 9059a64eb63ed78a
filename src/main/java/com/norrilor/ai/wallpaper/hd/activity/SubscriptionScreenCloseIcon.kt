/*
 * Draws a 24 dp outlined close icon tinted with the given accent color, centered in a box that
 * fills whatever space its caller gives it.
 */
package com.norrilor.ai.wallpaper.hd.activity

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.norrilor.ai.wallpaper.hd.R

class SubscriptionScreenCloseIcon(private val accentPink: Color) {
    @Composable
    public operator fun invoke() {
        // Filling the available size is what lets the center alignment place the icon in the
        // middle of the caller's area.
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            // The description comes from a string resource, so screen readers announce a localized
            // label, and no click handling is attached here.
            Icon(
                imageVector = Icons.Outlined.Close,
                contentDescription = stringResource(R.string.close_desc),
                modifier = Modifier.size(24.dp),
                tint = accentPink,
            )
        }
    }
}
