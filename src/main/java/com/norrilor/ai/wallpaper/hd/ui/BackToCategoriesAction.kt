/*
 * Returns the flow to the category step by setting the shared step state.
 */
package com.norrilor.ai.wallpaper.hd.ui

import androidx.compose.runtime.MutableState

class BackToCategoriesAction(
    private val currentStep: MutableState<AiStep?>,
) : () -> Unit {
    override fun invoke() {
        currentStep.value = AiStep.CATEGORIES
    }
}
