/*
 * Builds the settings screen's list as a function object: each call appends six fixed items to a
 * LazyListScope, handing each item only the preferences, context, cache-size state or coroutine
 * scope it uses.
 */
package com.norrilor.ai.wallpaper.hd.ui.screens.settings

import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import com.norrilor.ai.wallpaper.hd.database.prefs.SharedPref
import kotlinx.coroutines.CoroutineScope

/**
 * Implementing the function type lets an instance be passed directly wherever LazyListScope
 * content is expected.
 */
class SettingsListBuilder(
    private val sharedPref: SharedPref,
    private val context: Context,
    private val cacheSize: MutableState<String>,
    private val scope: CoroutineScope,
) : (LazyListScope) -> Unit {

    /**
     * Items appear in call order, top to bottom.
     */
    override fun invoke(listScope: LazyListScope) {
        listScope.item { SettingsPrefsItem(sharedPref) }
        listScope.item { SettingsAboutItem(sharedPref = sharedPref, context = context) }
        listScope.item { CacheSizeItem(cacheSize = cacheSize, scope = scope, context = context) }
        listScope.item { SettingsSupportHeader(sharedPref = sharedPref, context) }
        listScope.item { SettingsShareItem(context = context) }
        listScope.item { SettingsRateItem(context = context) }
    }
}
