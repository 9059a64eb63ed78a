/*
 * Holds an internal shared action object whose invocation does nothing and returns Unit.
 */
package com.norrilor.ai.wallpaper.hd.ui.components

/**
 * No-op action.
 */
internal object GdprConsentDialogIgnoreDismiss : () -> Unit {
    override fun invoke() = Unit
}
