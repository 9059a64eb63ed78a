package com.norrilor.ai.wallpaper.hd.ui.screens.wallpaper

import android.content.Context
import androidx.compose.runtime.MutableState
import com.google.android.exoplayer2.util.b_2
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
        RewardUnlockStore.setUnlockForSeconds(context, wpId, unlockSeconds)
        b_2.i(context, R.string.reward_thanks, context, 0)
        // The action is read before it is cleared, so it can still run after the state reset.
        val action = pendingAction.value
        isLoadingAd.value = false
        showRewardDialog.value = false
        pendingAction.value = null
        adManager.setRewardedAdShowing(false)
        // Runs last, after the loading, dialog and showing flags are already cleared.
        action?.invoke()
    }

    /**
     * This path grants no unlock, and the queued action is dropped without running.
     */
    override fun onRewardedAdDismissed() {
        isLoadingAd.value = false
        showRewardDialog.value = false
        pendingAction.value = null
        adManager.setRewardedAdShowing(false)
    }

    override fun onRewardedAdError() {
        b_2.i(context, R.string.reward_error, context, 0)
        isLoadingAd.value = false
        showRewardDialog.value = false
        pendingAction.value = null
        adManager.setRewardedAdShowing(false)
    }
}
