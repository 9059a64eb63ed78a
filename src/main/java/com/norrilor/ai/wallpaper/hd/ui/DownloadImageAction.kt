package com.norrilor.ai.wallpaper.hd.ui

import android.content.Context
import android.graphics.Bitmap

import androidx.compose.runtime.MutableState

import com.norrilor.ai.wallpaper.hd.util.AiGenerationManager

class DownloadImageAction(
    private val resultBitmap: MutableState<Bitmap?>,
    private val context: Context,
    private val selectedCategory: MutableState<AiCategory?>,
) : () -> Unit {
    override fun invoke() {
        // Skipped while there is no result. The title comes from the generation (kept across a
        // recovery), else from the category; with neither, downloadImage gets an empty title.
        resultBitmap.value?.let { bitmap ->
            downloadImage(
                context,
                bitmap,
                AiGenerationManager.categoryTitle.value ?: selectedCategory.value?.title ?: "",
            )
        }
    }
}
