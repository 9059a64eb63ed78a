/*
 * Content-type function that ignores its argument and always returns null.
 */
package com.norrilor.ai.wallpaper.hd.activity

internal object LangItemNoContentType : (Any) -> Nothing? {
    override fun invoke(entry: Any): Nothing? {
        return null
    }
}
