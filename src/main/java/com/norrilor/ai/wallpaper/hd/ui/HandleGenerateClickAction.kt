/*
 * Wraps handleGenerateClick as a no-argument click action, passing along the premium flags,
 * selected category, input images, size, credit state and the two dialog flags.
 */
package com.norrilor.ai.wallpaper.hd.ui

import android.content.Context
import android.graphics.Bitmap

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

class HandleGenerateClickAction(
    private val isPremium: Boolean,
    private val isAdsFreeActive: State<Boolean>,
    private val context: Context,
    private val selectedCategory: MutableState<AiCategory?>,
    private val inputBitmap1: MutableState<Bitmap?>,
    private val inputBitmap2: MutableState<Bitmap?>,
    private val selectedSize: MutableState<ImageSize>,
    private val hasPurchasedCredits: State<Boolean>,
    private val creditBalance: State<Int>,
    private val showWatchAdDialog: MutableState<Boolean>,
    private val showConfirmDialog: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // isPremium is fixed when this action is built. The other inputs go over as state holders,
        // so the function sees their current values and can write to the dialog flags.
        handleGenerateClick(
            isPremium,
            isAdsFreeActive,
            context,
            selectedCategory,
            inputBitmap1,
            inputBitmap2,
            selectedSize,
            hasPurchasedCredits,
            creditBalance,
            showWatchAdDialog,
            showConfirmDialog,
        )
    }
}
