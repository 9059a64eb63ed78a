package com.norrilor.ai.wallpaper.hd.ui.screens.wallpaper

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.norrilor.ai.wallpaper.hd.R

/**
 * 返回按钮图标
 */
internal val previewBackIcon: @Composable () -> Unit = {
        Icon(
            Icons.Default.ArrowBack,
            contentDescription = stringResource(R.string.back),
            modifier = Modifier.size(24.dp),
            tint = MaterialTheme.colorScheme.primary,
        )
    }
