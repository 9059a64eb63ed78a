/*
 * Routes a category tap through the consent check, writing only to the MutableState holders it was
 * built with.
 */
package com.norrilor.ai.wallpaper.hd.ui

import android.graphics.Bitmap
import androidx.compose.runtime.MutableState

internal class AiScreenCategoryClickAction(
    private val hasAiConsent: MutableState<Boolean>,
    private val selectedCategory: MutableState<AiCategory?>,
    private val inputBitmap1: MutableState<Bitmap?>,
    private val inputBitmap2: MutableState<Bitmap?>,
    private val resultBitmap: MutableState<Bitmap?>,
    private val currentStep: MutableState<AiStep?>,
    private val pendingCategory: MutableState<AiCategory?>,
    private val showPrivacyConsentDialog: MutableState<Boolean>,
) : (AiCategory) -> Unit {
    override fun invoke(category: AiCategory) {
        if (hasAiConsent.value) {
            // With consent, select the category, clear both inputs and the old result, then move
            // to the UPLOAD step.
            selectedCategory.value = category
            inputBitmap1.value = null
            inputBitmap2.value = null
            resultBitmap.value = null
            currentStep.value = AiStep.UPLOAD
        } else {
            // Without consent, store the tapped category as pending and show the consent dialog;
            // no other state changes.
            pendingCategory.value = category
            showPrivacyConsentDialog.value = true
        }
    }
}
