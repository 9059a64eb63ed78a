/*
 * Supplies each AiCategory's position as its sort key for ordering.
 */
package com.norrilor.ai.wallpaper.hd.ui

object FetchCategoriesSortKey : (AiCategory) -> Comparable<*>? {
    override operator fun invoke(category: AiCategory): Comparable<*>? = category.position
}
