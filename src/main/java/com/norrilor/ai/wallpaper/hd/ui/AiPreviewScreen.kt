/*
 * Shows a bitmap full screen on black, letterboxed with ContentScale.Fit, under a translucent top
 * bar. The bar holds back, the title, the pixel size, share and download, and a floating
 * set-wallpaper button sits in the bottom-right corner. The composable holds no state: each action
 * is a callback from the caller, and the system back gesture and the bar's back button both call
 * onBack.
 */
package com.norrilor.ai.wallpaper.hd.ui

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.norrilor.ai.wallpaper.hd.ui.theme.kawaiiDeepPink

/** Full-screen view of a generated image with share, download and set-as-wallpaper. */
@Composable
fun AiPreviewScreen(
    payload: AiPreviewPayload,
    onBack: () -> Unit,
    onShare: () -> Unit,
    onDownload: () -> Unit,
    onSetWallpaper: () -> Unit,
) {
    // Sends the system back gesture to onBack while this composable is shown, so the press stops
    // here and does not reach the activity's own back handling.
    BackHandler(onBack = onBack)
    Box(Modifier.fillMaxSize().background(Color.Black)) {
        Image(
            payload.bitmap.asImageBitmap(), payload.title,
            contentScale = ContentScale.Fit, modifier = Modifier.fillMaxSize(),
        )
        // Declared after the Image inside the Box, so the bar draws over the top edge of the
        // picture, and the 0.85 alpha lets the image show through it.
        Row(
            Modifier.fillMaxWidth().background(MaterialTheme.colorScheme.surface.copy(alpha = 0.85f)).padding(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            IconButton(onClick = onBack, content = AiPreviewScreenLambdas.backIcon)
            Column(Modifier.weight(1f)) {
                Text(payload.title, fontWeight = FontWeight.Bold)
                // Shows the payload's own dimensions, so a width of 1080 and a height of 1920 read
                // as "1080 × 1920".
                Text("${payload.width} × ${payload.height}", style = MaterialTheme.typography.bodySmall)
            }
            IconButton(onClick = onShare, content = AiPreviewScreenLambdas.shareIcon)
            IconButton(onClick = onDownload, content = AiPreviewScreenLambdas.downloadIcon)
        }
        // Declared last in the Box, so it draws above both the image and the bar, with 24dp
        // padding from the bottom-right corner.
        FloatingActionButton(
            onClick = onSetWallpaper, containerColor = kawaiiDeepPink,
            modifier = Modifier.align(Alignment.BottomEnd).padding(24.dp).size(64.dp),
            content = AiPreviewScreenLambdas.setWallpaperIcon,
        )
    }
}
