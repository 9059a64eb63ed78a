/*
 * A shared no-argument callback that does nothing when invoked.
 */
package com.norrilor.ai.wallpaper.hd.ui.components

private object KawaiiVpnDialogNoOp : () -> Unit {
    override fun invoke() = Unit
}
