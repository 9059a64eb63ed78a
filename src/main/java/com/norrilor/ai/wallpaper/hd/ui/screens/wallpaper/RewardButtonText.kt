/*
 * Renders the reward button label, choosing the loading-ad string while the shared flag is set and
 * the reward action string otherwise.
 */
package com.norrilor.ai.wallpaper.hd.ui.screens.wallpaper

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import com.norrilor.ai.wallpaper.hd.R

internal class RewardButtonText(private val isLoadingAd: MutableState<Boolean>) {
    @Composable
    fun invoke(scope: RowScope) {
        // The flag is read during composition, so flipping it recomposes this text.
        Text(
            text =
                stringResource(
                    if (isLoadingAd.value) R.string.reward_loading_ad else R.string.reward_action,
                ),
        )
    }
}
