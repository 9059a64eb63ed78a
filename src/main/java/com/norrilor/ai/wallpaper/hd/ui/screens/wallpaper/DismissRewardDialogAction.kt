/*
 * Closes the reward dialog by clearing its visibility flag and dropping the action that was
 * waiting on the reward.
 */
package com.norrilor.ai.wallpaper.hd.ui.screens.wallpaper

import androidx.compose.runtime.MutableState

internal class DismissRewardDialogAction(
    private val pendingAction: MutableState<(() -> Unit)?>,
    private val showRewardDialog: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showRewardDialog.value = false
        pendingAction.value = null
    }
}
