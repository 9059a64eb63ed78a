/*
 * Row click action for a language choice. It first hides the dialog through the shared flag, then
 * passes the tag to LocaleHelper.setLocale.
 */
package com.norrilor.ai.wallpaper.hd.activity

import androidx.compose.runtime.MutableState

internal class SelectLanguageAction(
    private val tag: String,
    private val showLangDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
            showLangDialog.value = false
            com.norrilor.ai.wallpaper.hd.util
                .LocaleHelper.setLocale(tag)
        }

}
