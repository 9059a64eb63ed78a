/*
 * Returns a click handler that hands isLocked, pendingAction and showRewardDialog to runOrUnlock,
 * with opening the set sheet as the action.
 */
package com.norrilor.ai.wallpaper.hd.ui.screens.wallpaper

import androidx.compose.runtime.MutableState

internal fun RunOrUnlockSetAction(
    showInfoSheet: MutableState<Boolean>,
    showSetSheet: MutableState<Boolean>,
    isLocked: Boolean,
    pendingAction: MutableState<(() -> Unit)?>,
    showRewardDialog: MutableState<Boolean>
): () -> Unit = { runOrUnlock(isLocked, pendingAction, showRewardDialog, OpenSetSheetAction(showInfoSheet, showSetSheet)) }
