package com.norrilor.ai.wallpaper.hd.ui

import android.graphics.Bitmap

import androidx.compose.runtime.MutableState

import com.norrilor.ai.wallpaper.hd.util.AiGenerationManager

class SetPreviewFromResultAction(
    private val resultBitmap: MutableState<Bitmap?>,
    private val selectedCategory: MutableState<AiCategory?>,
    private val selectedSize: MutableState<ImageSize>,
    private val previewPayload: MutableState<AiPreviewPayload?>,
) : () -> Unit {
    override fun invoke() {
        // Does nothing until a result exists. Title and size come from the generation (kept across
        // a recovery), else from the selection; a missing category gives an empty title.
        resultBitmap.value?.let { bitmap ->
            previewPayload.value = AiPreviewPayload(
                bitmap,
                AiGenerationManager.categoryTitle.value ?: selectedCategory.value?.title ?: "",
                (AiGenerationManager.imageSize.value ?: selectedSize.value).width,
                (AiGenerationManager.imageSize.value ?: selectedSize.value).height,
            )
        }
    }
}
