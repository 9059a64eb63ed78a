/*
 * Player listener that sets isVideoReady true on the first rendered frame and never resets it.
 */
package com.norrilor.ai.wallpaper.hd.ui.screens.wallpaper

import androidx.compose.runtime.MutableState
import com.google.android.exoplayer2.Player

internal fun VideoReadyListener(isVideoReady: MutableState<Boolean>): Player.Listener = object : Player.Listener {
    override fun onRenderedFirstFrame() {
        isVideoReady.value = true
    }
}
