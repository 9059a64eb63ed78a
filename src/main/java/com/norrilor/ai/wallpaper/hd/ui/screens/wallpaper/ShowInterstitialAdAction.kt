/*
 * Shows an interstitial ad ahead of a pending download, then runs that download. The shared
 * loading flag and AdManager's static load gate block overlapping loads. Every path past the gate
 * marks the load complete, clears the flags, closes the ad-or-subscribe dialog, and then runs and
 * clears the pending download.
 */
package com.norrilor.ai.wallpaper.hd.ui.screens.wallpaper

import android.app.Activity
import androidx.compose.runtime.MutableState
import com.norrilor.ai.wallpaper.hd.ad.AdManager

internal class ShowInterstitialAdAction(
    private val adManager: AdManager,
    private val activity: Activity?,
    private val pendingDownloadAction: MutableState<(() -> Unit)?>,
    private val isLoadingAd: MutableState<Boolean>,
    private val showAdOrSubscribeDialog: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // When a load is already running or the gate refuses a new one, the call returns and
        // leaves the pending download in place.
        if (isLoadingAd.value) return
        if (!AdManager.tryStartInterstitialLoad()) return
        isLoadingAd.value = true
        adManager.setInterstitialShowing(true)
        val provider = adManager.getAdProvider()
        val adUnitId = adManager.getInterstitialUnitId()
        // With no provider or an empty unit id, the download proceeds without an ad and the
        // download count is not reset.
        if (provider == null || adUnitId.isEmpty()) {
            AdManager.markInterstitialLoadComplete()
            adManager.setInterstitialShowing(false)
            isLoadingAd.value = false
            showAdOrSubscribeDialog.value = false
            pendingDownloadAction.value?.invoke()
            pendingDownloadAction.value = null
            return
        }
        if (activity == null) {
            AdManager.markInterstitialLoadComplete()
            adManager.setInterstitialShowing(false)
            isLoadingAd.value = false
            showAdOrSubscribeDialog.value = false
            pendingDownloadAction.value?.invoke()
            pendingDownloadAction.value = null
            return
        }
        // Only this path, which runs from the provider's callback, resets the download count.
        provider.loadInterstitial(activity, adUnitId) {
            AdManager.markInterstitialLoadComplete()
            adManager.setInterstitialShowing(false)
            adManager.resetDownloadCount()
            isLoadingAd.value = false
            showAdOrSubscribeDialog.value = false
            pendingDownloadAction.value?.invoke()
            pendingDownloadAction.value = null
        }
    }
}
