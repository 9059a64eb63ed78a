package com.norrilor.ai.wallpaper.hd.ui

import android.content.Context
import android.graphics.Bitmap

import androidx.compose.runtime.MutableState

class DownloadImageAction(
    private val resultBitmap: MutableState<Bitmap?>,
    private val context: Context,
    private val selectedCategory: MutableState<AiCategory?>,
) : () -> Unit {
    override fun invoke() {
        // Skipped while there is no result. A missing category gives downloadImage an empty title.
        resultBitmap.value?.let { bitmap ->
            downloadImage(
                context,
                bitmap,
                selectedCategory.value?.title ?: "",
            )
        }
    }
}
