/*
 * Turns an entry-based key function into an index-based one through items[index].
 */
package com.norrilor.ai.wallpaper.hd.activity

internal class LangItemKey(
    private val key: (Map.Entry<String, String>) -> Any,
    private val items: List<Map.Entry<String, String>>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
