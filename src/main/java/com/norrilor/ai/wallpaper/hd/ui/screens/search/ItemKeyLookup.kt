package com.norrilor.ai.wallpaper.hd.ui.screens.search

/**
 * Maps an item index to the key of the item at that index.
 */
class ItemKeyLookup(
    private val key: (Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
