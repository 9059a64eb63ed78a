/*
 * Copies every reported layout size into the shared state read by the shimmer drawing.
 */
package com.norrilor.ai.wallpaper.hd.activity

import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.IntSize

internal class ShinyCrownPremiumButtonSizeListener(
    private val sizeState: MutableState<IntSize>,
) : (IntSize) -> Unit {
    override fun invoke(size: IntSize) {
        sizeState.value = size
    }
}
