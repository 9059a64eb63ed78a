package com.norrilor.ai.wallpaper.hd.ui.screens.wallpaper

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.norrilor.ai.wallpaper.hd.R
import com.norrilor.ai.wallpaper.hd.ui.theme.kawaiiPinkDark

/**
 * 星形图标和文字
 */
internal val favoriteBadgeContent: @Composable RowScope.() -> Unit = {
            Icon(imageVector = Icons.Default.Star, contentDescription = null, modifier = Modifier.size(18.dp), tint = kawaiiPinkDark)
            Spacer(Modifier.width(8.dp))
            Text(
                stringResource(R.string.wallpaper_favorite),
                fontWeight = FontWeight.SemiBold, fontSize = 14.sp, textAlign = TextAlign.Center,
            )
        }
