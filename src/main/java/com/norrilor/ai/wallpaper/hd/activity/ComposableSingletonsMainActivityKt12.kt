package com.norrilor.ai.wallpaper.hd.activity

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.material3.Text
import androidx.compose.ui.res.stringResource
import com.norrilor.ai.wallpaper.hd.R

internal object ComposableSingletonsMainActivityKt12 {
    // Label of the redirect dialog button
    val INSTANCE: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.redirect_button))
    }
}
