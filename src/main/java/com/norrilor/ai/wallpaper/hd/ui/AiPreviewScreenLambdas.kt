/*
 * Composable lambdas that draw the icons for the preview screen's back, share, download and
 * set-wallpaper buttons. Each is a val in an object, so every use gets the same lambda instance.
 * Labels come from string resources and most tints come from MaterialTheme. Both are read when the
 * lambda runs, so the icons follow the current locale and the theme around the call site.
 */
package com.norrilor.ai.wallpaper.hd.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Download
import androidx.compose.material.icons.filled.Share
import androidx.compose.material.icons.filled.Wallpaper
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.norrilor.ai.wallpaper.hd.R

/** Icon contents of AiPreviewScreen's buttons. */
internal object AiPreviewScreenLambdas {

    /**
     * Only the back icon takes the primary tint; share and download use onSurfaceVariant at the
     * same 24dp size.
     */
    val backIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.ArrowBack,
            contentDescription = stringResource(R.string.ai_btn_back_cd),
            modifier = Modifier.size(24.dp),
            tint = MaterialTheme.colorScheme.primary
        )
    }

    val shareIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Share,
            contentDescription = stringResource(R.string.ai_btn_share_cd),
            modifier = Modifier.size(24.dp),
            tint = MaterialTheme.colorScheme.onSurfaceVariant
        )
    }

    val downloadIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Download,
            contentDescription = stringResource(R.string.ai_btn_download_cd),
            modifier = Modifier.size(24.dp),
            tint = MaterialTheme.colorScheme.onSurfaceVariant
        )
    }

    /**
     * The Box has no size of its own, so it wraps the 30dp icon. The white tint is fixed and
     * ignores the theme, and the description reuses the button label string.
     */
    val setWallpaperIcon: @Composable () -> Unit = {
        Box(
            modifier = Modifier,
            contentAlignment = Alignment.Center
        ) {
            Icon(
                imageVector = Icons.Default.Wallpaper,
                contentDescription = stringResource(R.string.ai_btn_set_wall),
                modifier = Modifier.size(30.dp),
                tint = Color.White
            )
        }
    }
}
