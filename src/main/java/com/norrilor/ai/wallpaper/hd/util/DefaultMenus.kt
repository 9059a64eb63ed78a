/*
 * Supplies a fixed list of five tab definitions, each pairing a title with an order and a filter
 * constant; every entry carries the same trailing value "0".
 */
package com.norrilor.ai.wallpaper.hd.util

import com.norrilor.ai.wallpaper.hd.model.Menu

/**
 * Default menu list.
 * Provides the standard New / Live / Premium / Popular / Random tabs.
 */
object DefaultMenus {
    /**
     * Returns a fresh list on every call, in the order New, Live, Premium, Popular, Random.
     */
    fun get(): List<Menu> = listOf(
        Menu("New",      Constant.Order.RECENT,  Constant.Filter.BOTH,             "0"),
        Menu("Live",     Constant.Order.RECENT,  Constant.Filter.LIVE_WALLPAPER,   "0"),
        Menu("Premium",  Constant.Order.RECENT,  Constant.Filter.PREMIUM,          "0"),
        Menu("Popular",  Constant.Order.POPULAR, Constant.Filter.BOTH,             "0"),
        Menu("Random",   Constant.Order.RANDOM,  Constant.Filter.BOTH,             "0"),
    )
}
