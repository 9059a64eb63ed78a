/*
 * Content-type function that ignores its item and always returns null.
 */
package com.norrilor.ai.wallpaper.hd.ui

internal val nullContentType: (Any?) -> Nothing? = { null }
