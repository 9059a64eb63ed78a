package com.norrilor.ai.wallpaper.hd.ui.screens.wallpaper

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Smartphone
import androidx.compose.material.icons.filled.WorkspacePremium
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.norrilor.ai.wallpaper.hd.R

/** Back arrow of the detail's top bar. */
internal val detailBackIcon: @Composable () -> Unit = {
    Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = stringResource(R.string.back), tint = Color.White)
}

/** Title of the rewarded-unlock dialog. */
internal val rewardDialogTitle: @Composable () -> Unit = {
    Text(stringResource(R.string.reward_dialog_title), fontWeight = FontWeight.Bold)
}

/** Message of the rewarded-unlock dialog. */
internal val rewardDialogText: @Composable () -> Unit = {
    Text(stringResource(R.string.reward_dialog_message))
}

/** Title of the ad-or-subscribe dialog shown before a download. */
internal val adOrSubscribeDialogTitle: @Composable () -> Unit = {
    Text(stringResource(R.string.ad_or_subscribe_title), fontWeight = FontWeight.Bold)
}

/** Message of the ad-or-subscribe dialog. */
internal val adOrSubscribeDialogText: @Composable () -> Unit = {
    Text(stringResource(R.string.ad_or_subscribe_message))
}

/** Subscribe button label of the ad-or-subscribe dialog. */
internal val subscribeButtonContent: @Composable RowScope.() -> Unit = {
    Icon(Icons.Filled.WorkspacePremium, contentDescription = null)
    Spacer(Modifier.width(8.dp))
    Text(stringResource(R.string.subscribe_button))
}

/** Home option of the set sheet. */
internal val setHomeButtonContent: @Composable RowScope.() -> Unit = {
    Icon(Icons.Filled.Home, contentDescription = null)
    Spacer(Modifier.width(8.dp))
    Text(stringResource(R.string.wp_home))
}

/** Lock option of the set sheet. */
internal val setLockButtonContent: @Composable RowScope.() -> Unit = {
    Icon(Icons.Filled.Lock, contentDescription = null)
    Spacer(Modifier.width(8.dp))
    Text(stringResource(R.string.wp_lock))
}

/** Both option of the set sheet. */
internal val setBothButtonContent: @Composable RowScope.() -> Unit = {
    Icon(Icons.Filled.Smartphone, contentDescription = null)
    Spacer(Modifier.width(8.dp))
    Text(stringResource(R.string.wp_both))
}
