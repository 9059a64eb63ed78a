package com.norrilor.ai.wallpaper.hd.ui

/**
 * A single no-op instance, so every caller that passes it gets the same reference.
 */
@Suppress("ObjectPropertyNaming")
private object AiGeneratingOverlayEmptyAction : () -> Unit {
    override fun invoke() = Unit
}
