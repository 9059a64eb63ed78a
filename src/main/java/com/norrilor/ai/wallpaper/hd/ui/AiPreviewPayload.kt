/*
 * Bundles an in-memory bitmap with its title, width and height.
 */
package com.norrilor.ai.wallpaper.hd.ui

import android.graphics.Bitmap

data class AiPreviewPayload(
    val bitmap: Bitmap,
    val title: String,
    val width: Int,
    val height: Int
)
