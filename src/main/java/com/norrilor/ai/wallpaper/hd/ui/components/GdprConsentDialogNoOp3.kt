package com.norrilor.ai.wallpaper.hd.ui.components

/**
 * No-op action.
 */
private object GdprConsentDialogNoOp3 : () -> Unit {
    /**
     * A separate object from GdprConsentDialogIgnoreDismiss, so the two never compare equal.
     */
    override fun invoke() = Unit
}
