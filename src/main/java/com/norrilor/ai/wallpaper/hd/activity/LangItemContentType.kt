/*
 * Adapts an entry-based content-type function to an index by looking up items[index] first.
 */
package com.norrilor.ai.wallpaper.hd.activity

internal class LangItemContentType(
    private val contentType: (Map.Entry<String, String>) -> Any?,
    private val items: List<Map.Entry<String, String>>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
