/*
 * Bundles the context, result and input images, selected category, step state and SharedPref into
 * a no-argument action that calls resetToStart.
 */
package com.norrilor.ai.wallpaper.hd.ui

import android.content.Context
import android.graphics.Bitmap

import androidx.compose.runtime.MutableState

import com.norrilor.ai.wallpaper.hd.database.prefs.SharedPref

class ResetToStartAction(
    private val context: Context,
    private val resultBitmap: MutableState<Bitmap?>,
    private val sharedPref: SharedPref,
    private val inputBitmap1: MutableState<Bitmap?>,
    private val inputBitmap2: MutableState<Bitmap?>,
    private val selectedCategory: MutableState<AiCategory?>,
    private val currentStep: MutableState<AiStep?>,
) : () -> Unit {
    override fun invoke() {
        // The states go over as holders, not values, so resetToStart can write new values into
        // them.
        resetToStart(
            context,
            resultBitmap,
            sharedPref,
            inputBitmap1,
            inputBitmap2,
            selectedCategory,
            currentStep,
        )
    }
}
