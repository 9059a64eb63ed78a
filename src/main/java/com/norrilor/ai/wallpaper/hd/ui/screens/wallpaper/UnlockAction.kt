/*
 * Sends a request to open the set sheet through runOrUnlock, with the lock flag, pending-action
 * slot and reward-dialog flag.
 */
package com.norrilor.ai.wallpaper.hd.ui.screens.wallpaper

import androidx.compose.runtime.MutableState

internal class UnlockAction(
    private val showInfoSheet: MutableState<Boolean>,
    private val showSetSheet: MutableState<Boolean>,
    private val isLocked: Boolean,
    private val pendingAction: MutableState<(() -> Unit)?>,
    private val showRewardDialog: MutableState<Boolean>,
) : Function0<Unit> {
    override fun invoke() {
                // isLocked is a plain value copied at construction, so a later unlock does not
                // reach this instance.
                runOrUnlock(
                    isLocked,
                    pendingAction,
                    showRewardDialog,
                    OpenSetSheetAction(showInfoSheet, showSetSheet)
                )
            
    }
}
