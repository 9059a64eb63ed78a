/*
 * Picks the root composable: the redirect dialog while showRedirectDialog is true and redirectUrl
 * is non-empty, otherwise the main layout. Content reads both MutableState values, so Compose
 * redraws it when either changes.
 */
package com.norrilor.ai.wallpaper.hd.activity

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

class MainActivityContent(
    private val redirectUrl: String,
    private val activity: MainActivity,
    private val onThemeChange: (Int) -> Unit,
    private val showRedirectDialog: MutableState<Boolean>,
    private val themeMode: MutableState<Int>
) {
    @Composable
    fun Content() {
        if (showRedirectDialog.value && redirectUrl.isNotEmpty()) {
            activity.RedirectDialog(redirectUrl, RedirectOpener(redirectUrl, activity))
        } else {
            activity.MainLayout(themeMode.value, onThemeChange)
        }
    }
}
