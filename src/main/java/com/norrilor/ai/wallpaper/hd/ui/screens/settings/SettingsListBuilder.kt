package com.norrilor.ai.wallpaper.hd.ui.screens.settings

import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import com.norrilor.ai.wallpaper.hd.database.prefs.SharedPref
import kotlinx.coroutines.CoroutineScope

/**
 * Implements the function type so an instance can serve directly as lazy list content.
 */
class SettingsListBuilder(
    private val sharedPref: SharedPref,
    private val context: Context,
    private val cacheSize: MutableState<String>,
    private val scope: CoroutineScope,
) : (LazyListScope) -> Unit {

    /**
     * Call order sets the on-screen order of the settings rows.
     */
    override fun invoke(scope: LazyListScope) {
        scope.item { SettingsPrefsItem(sharedPref) }
        scope.item { SettingsWallpaperItem(sharedPref = sharedPref, context = context) }
        // The invoke parameter named scope shadows the property, so the label is needed to pass
        // the CoroutineScope rather than the LazyListScope.
        scope.item { CacheSizeItem(cacheSize = cacheSize, scope = this@SettingsListBuilder.scope, context = context) }
        scope.item { SettingsNotificationItem(sharedPref = sharedPref, context) }
        scope.item { SettingsShareItem(context = context) }
        scope.item { SettingsRateItem(context = context) }
    }
}
