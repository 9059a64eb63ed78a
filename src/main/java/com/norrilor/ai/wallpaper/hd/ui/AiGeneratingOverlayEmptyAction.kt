/*
 * Shared callback object that does nothing and returns Unit when invoked.
 */
package com.norrilor.ai.wallpaper.hd.ui

@Suppress("ObjectPropertyNaming")
internal object AiGeneratingOverlayEmptyAction : () -> Unit {
    override fun invoke() = Unit
}
