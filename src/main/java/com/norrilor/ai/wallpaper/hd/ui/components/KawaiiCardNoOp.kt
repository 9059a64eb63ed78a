/*
 * Holds a private action object whose invocation does nothing and returns Unit.
 */
package com.norrilor.ai.wallpaper.hd.ui.components

private object KawaiiCardNoOp : () -> Unit {
    override fun invoke() = Unit
}
