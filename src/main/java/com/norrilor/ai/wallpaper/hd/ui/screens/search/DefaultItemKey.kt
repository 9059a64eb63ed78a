package com.norrilor.ai.wallpaper.hd.ui.screens.search

// Default key selector: items get no explicit key.
object DefaultItemKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? {
        return null
    }
}
