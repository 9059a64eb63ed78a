/*
 * Adapts a per-item content-type lambda into a lookup by index over a fixed item list.
 */
package com.norrilor.ai.wallpaper.hd.ui

internal class CategoriesViewItemContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
