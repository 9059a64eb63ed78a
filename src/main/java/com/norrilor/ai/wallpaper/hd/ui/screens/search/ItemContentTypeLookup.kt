package com.norrilor.ai.wallpaper.hd.ui.screens.search

/**
 * Maps an item index to the content type of the item at that index.
 */
class ItemContentTypeLookup(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
