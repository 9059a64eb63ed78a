/*
 * File-private callback object; invoking it does nothing and returns Unit.
 */
package com.norrilor.ai.wallpaper.hd.ui

@Suppress("ObjectPropertyNaming")
private object AiScreenEmptyAction1 : () -> Unit {
    override fun invoke() = Unit
}
