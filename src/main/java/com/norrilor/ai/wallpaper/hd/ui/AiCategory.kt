/*
 * Describes one AI category with its thumbnail, country codes, trending flag and picture count.
 */
package com.norrilor.ai.wallpaper.hd.ui

data class AiCategory(
    val id: Int,
    val title: String,
    val thumbnail_url: String,
    val country_codes: List<String>,
    val is_trending: Boolean,
    val number_of_pictures: Int = 1,
    val position: Int = 0
)
