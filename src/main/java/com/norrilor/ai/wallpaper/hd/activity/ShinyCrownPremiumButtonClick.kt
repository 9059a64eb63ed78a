/*
 * Wraps a click callback as a function object that forwards each call.
 */
package com.norrilor.ai.wallpaper.hd.activity

internal class ShinyCrownPremiumButtonClick(
    private val onClick: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        onClick()
    }
}
