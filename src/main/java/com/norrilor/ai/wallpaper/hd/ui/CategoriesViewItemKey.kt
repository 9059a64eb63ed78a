/*
 * Turns a per-item key lambda into a lookup by index into the captured item list.
 */
package com.norrilor.ai.wallpaper.hd.ui

internal class CategoriesViewItemKey(
    private val key: (Any?) -> Any,
    private val items: List<Any?>,
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any = key(items[index])
}
