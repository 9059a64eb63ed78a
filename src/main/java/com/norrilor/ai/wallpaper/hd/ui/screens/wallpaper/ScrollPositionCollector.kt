/*
 * Receives index and offset pairs from a flow and copies them into two Compose states: the first
 * element into the index, the second into the offset.
 */
package com.norrilor.ai.wallpaper.hd.ui.screens.wallpaper

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector

internal class ScrollPositionCollector(
    private val firstVisibleIndex: MutableState<Int>,
    private val firstVisibleOffset: MutableState<Int>
) : FlowCollector<Pair<Int, Int>> {
    override suspend fun emit(value: Pair<Int, Int>) {
        firstVisibleIndex.value = value.first
        firstVisibleOffset.value = value.second
    }
}
