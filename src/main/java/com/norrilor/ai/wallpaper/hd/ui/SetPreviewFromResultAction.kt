package com.norrilor.ai.wallpaper.hd.ui

import android.graphics.Bitmap

import androidx.compose.runtime.MutableState

class SetPreviewFromResultAction(
    private val resultBitmap: MutableState<Bitmap?>,
    private val selectedCategory: MutableState<AiCategory?>,
    private val selectedSize: MutableState<ImageSize>,
    private val previewPayload: MutableState<AiPreviewPayload?>,
) : () -> Unit {
    override fun invoke() {
        // Does nothing until a result exists. Size comes from the selected ImageSize, and a
        // missing category gives an empty title.
        resultBitmap.value?.let { bitmap ->
            previewPayload.value = AiPreviewPayload(
                bitmap,
                selectedCategory.value?.title ?: "",
                selectedSize.value.width,
                selectedSize.value.height,
            )
        }
    }
}
