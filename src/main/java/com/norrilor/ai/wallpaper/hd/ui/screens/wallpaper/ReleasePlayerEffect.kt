/*
 * Builds the dispose result for a player effect: on dispose it detaches the given listener, then
 * releases the player, in that order.
 */
package com.norrilor.ai.wallpaper.hd.ui.screens.wallpaper

import androidx.compose.runtime.DisposableEffectResult
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.Player

internal fun ReleasePlayerEffect(player: ExoPlayer, listener: Player.Listener): DisposableEffectResult = run {
    object : DisposableEffectResult {
        override fun dispose() {
            player.removeListener(listener)
            player.release()
        }
    }
}
