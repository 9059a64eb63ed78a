/*
 * Composable content lambdas for AiScreen's buttons, kept as object vals so every use gets the
 * same instance. Their strings are read from resources when they compose.
 */
package com.norrilor.ai.wallpaper.hd.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.norrilor.ai.wallpaper.hd.R

/** Button contents used by AiScreen. */
internal object AiScreenLambdas {

    /**
     * Draws nothing; it fits a slot that demands a composable when nothing should show.
     */
    val emptyContent: @Composable () -> Unit = {
        // Empty content
    }

    /**
     * The RowScope receiver means this can only run inside a row-based slot, such as a Button's
     * content. The star has no content description because the bold label beside it, 8dp away,
     * names the action.
     */
    val generateButtonContent: @Composable RowScope.() -> Unit = {
        Icon(
            imageVector = Icons.Default.Star,
            contentDescription = null,
            modifier = Modifier.size(20.dp),
            tint = Color.White
        )
        Spacer(modifier = Modifier.width(8.dp))
        Text(
            text = stringResource(R.string.ai_generate_btn),
            color = Color.White,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold
        )
    }

    /**
     * Reuses the ai_title string as the label, tinted from the theme rather than white.
     */
    val backToCategoriesContent: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.ai_title),
            color = MaterialTheme.colorScheme.onSurfaceVariant
        )
    }
}
