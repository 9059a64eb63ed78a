package com.norrilor.ai.wallpaper.hd.activity

/**
 * Click callback for a drawer item; forwards the tap to [onClick].
 */
internal class DrawerItemClickAction(private val onClick: () -> Unit) : () -> Unit {
    /**
     * Each tap calls onClick again; nothing here filters repeated taps.
     */
    override fun invoke() = onClick()
}
