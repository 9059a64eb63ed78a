/*
 * Builds a grid item key from the image id, or else the image URL, or else the list index.
 */
package com.norrilor.ai.wallpaper.hd.ui.screens.wallpaper

import com.norrilor.ai.wallpaper.hd.model.Wallpaper

internal object WallpaperKeyFactory : (Int, Wallpaper) -> Any {
    override fun invoke(index: Int, wallpaper: Wallpaper): Any =
        "wall_${wallpaper.image_id ?: (wallpaper.image_url ?: index)}"
}
