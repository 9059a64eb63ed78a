package com.norrilor.ai.wallpaper.hd.ui.components

/**
 * No-op action.
 */
private object GdprConsentDialogNoOp3 : () -> Unit {
    /**
     * A separate object from GdprConsentDialogNoOp1, so the two never compare equal.
     */
    override fun invoke() = Unit
}
