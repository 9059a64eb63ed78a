/*
 * Draws the inner content of the download button from a shared loading flag. While an ad loads it
 * shows only the loading text; otherwise it shows a play icon, a gap and the download label.
 */
package com.norrilor.ai.wallpaper.hd.ui.screens.wallpaper

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.norrilor.ai.wallpaper.hd.R

internal class DownloadButtonContent(private val isLoadingAd: MutableState<Boolean>) {
    /**
     * Reading isLoadingAd.value inside the composable makes Compose recompose this content
     * whenever the flag flips, so the label swaps without the caller redrawing it.
     */
    @Composable
    fun invoke(scope: RowScope) {
        if (isLoadingAd.value) {
            Text(
                text = stringResource(R.string.ad_loading_ad),
                color = Color.White,
                fontWeight = FontWeight.SemiBold,
            )
        } else {
            // A null content description marks the icon as decorative, so accessibility services
            // read only the label beside it.
            Icon(
                imageVector = Icons.Filled.PlayArrow,
                contentDescription = null,
                modifier = Modifier.size(20.dp),
                tint = Color.White,
            )
            // 8 dp gap between the icon and the label
            Spacer(Modifier.width(8.dp))
            Text(
                text = stringResource(R.string.download_button),
                color = Color.White,
                fontSize = 15.sp,
                fontWeight = FontWeight.SemiBold,
            )
        }
    }
}
