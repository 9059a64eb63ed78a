/*
 * Starts a rewarded ad that unlocks the current wallpaper. It hands the outcome to a
 * RewardedAdCallback that shares the same pending action and flags.
 */
package com.norrilor.ai.wallpaper.hd.ui.screens.wallpaper

import android.app.Activity
import android.content.Context
import androidx.compose.runtime.MutableState
import android.widget.Toast
import com.norrilor.ai.wallpaper.hd.R
import com.norrilor.ai.wallpaper.hd.ad.AdManager
import com.norrilor.ai.wallpaper.hd.model.Wallpaper

internal class ShowRewardedAdAction(
    private val currentWallpaper: Wallpaper?,
    private val activity: Activity?,
    private val context: Context,
    private val pendingAction: MutableState<(() -> Unit)?>,
    private val adManager: AdManager,
    private val isLoadingAd: MutableState<Boolean>,
    private val showRewardDialog: MutableState<Boolean>,
    private val unlockSeconds: Int,
) : () -> Unit {
    override fun invoke() {
        // A tap while an ad is already loading is ignored, so no second load starts from here.
        if (isLoadingAd.value) return
        // A null wallpaper or a null image_id becomes an empty string, which the blank check below
        // rejects along with whitespace-only ids.
        val wpId = currentWallpaper?.image_id.orEmpty()
        // This path drops the dialog and the pending action but never sets the loading flag, so a
        // retry is not blocked.
        if (activity == null || wpId.isBlank()) {
            Toast.makeText(context, R.string.ad_wallpaper_not_ready, Toast.LENGTH_SHORT).show()
            showRewardDialog.value = false
            pendingAction.value = null
            return
        }
        isLoadingAd.value = true
        val adUnitId = adManager.getRewardedUnitId()
        // Both flags are raised before loading, and the callback lowers them again on every
        // outcome.
        adManager.setRewardedAdShowing(true)
        val callback = RewardedAdCallback(
            context = context,
            wpId = wpId,
            unlockSeconds = unlockSeconds,
            pendingAction = pendingAction,
            adManager = adManager,
            isLoadingAd = isLoadingAd,
            showRewardDialog = showRewardDialog,
        )
        // With no ads running there is nothing to load: the error path clears the flags again.
        adManager.getAdProvider()?.loadRewarded(activity, adUnitId, callback) ?: callback.onRewardedAdError()
    }
}
