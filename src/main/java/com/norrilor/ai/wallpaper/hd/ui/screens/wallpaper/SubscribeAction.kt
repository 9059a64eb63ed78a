/*
 * Abandons the pending download and closes the ad-or-subscribe dialog, then opens
 * ActivitySubscription when an activity is available.
 */
package com.norrilor.ai.wallpaper.hd.ui.screens.wallpaper

import android.app.Activity
import android.content.Intent
import androidx.compose.runtime.MutableState
import com.norrilor.ai.wallpaper.hd.activity.ActivitySubscription

internal class SubscribeAction(
    private val pendingDownloadAction: MutableState<(() -> Unit)?>,
    private val activity: Activity?,
    private val showAdOrSubscribeDialog: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // State is cleared even with a null activity, so the dialog closes although no screen
        // opens.
        showAdOrSubscribeDialog.value = false
        pendingDownloadAction.value = null
        if (activity != null) {
            activity.startActivity(Intent(activity, ActivitySubscription::class.java))
        }
    }
}
