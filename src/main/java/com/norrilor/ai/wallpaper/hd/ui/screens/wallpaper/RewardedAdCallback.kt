/*
 * Handles the three outcomes of a rewarded ad for one wallpaper. Every path clears the loading
 * flag, hides the reward dialog, drops the pending action and tells AdManager the rewarded ad is
 * no longer showing.
 */
package com.norrilor.ai.wallpaper.hd.ui.screens.wallpaper

import android.content.Context
import androidx.compose.runtime.MutableState
import android.widget.Toast
import com.norrilor.ai.wallpaper.hd.R
import com.norrilor.ai.wallpaper.hd.ad.AdManager
import com.norrilor.ai.wallpaper.hd.ad.IAdProvider
import com.norrilor.ai.wallpaper.hd.util.RewardUnlockStore

internal class RewardedAdCallback(
    private val context: Context,
    private val wpId: String,
    private val unlockSeconds: Int,
    private val pendingAction: MutableState<(() -> Unit)?>,
    private val adManager: AdManager,
    private val isLoadingAd: MutableState<Boolean>,
    private val showRewardDialog: MutableState<Boolean>,
) : IAdProvider.RewardedAdListener {
    override fun onRewardedAdComplete() {
        // Only completion records an unlock for wpId, lasting unlockSeconds, and it does so before
        // the pending action runs.
        RewardUnlockStore.setUnlockForSeconds(context, wpId, unlockSeconds)
        Toast.makeText(context, R.string.reward_thanks, Toast.LENGTH_SHORT).show()
        // The action is captured before pendingAction is reset to null, so it can still run last,
        // after the dialog and loading flags are already off.
        val action = pendingAction.value
        isLoadingAd.value = false
        showRewardDialog.value = false
        pendingAction.value = null
        adManager.setRewardedAdShowing(false)
        action?.invoke()
    }

    /**
     * A dismissed ad grants no unlock and shows no message, and the pending action is dropped
     * without running.
     */
    override fun onRewardedAdDismissed() {
        isLoadingAd.value = false
        showRewardDialog.value = false
        pendingAction.value = null
        adManager.setRewardedAdShowing(false)
    }

    override fun onRewardedAdError() {
        Toast.makeText(context, R.string.reward_error, Toast.LENGTH_SHORT).show()
        isLoadingAd.value = false
        showRewardDialog.value = false
        pendingAction.value = null
        adManager.setRewardedAdShowing(false)
    }
}
