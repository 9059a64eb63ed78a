/*
 * Renders the "General" settings section: a header, then a full-width card whose body comes from
 * GeneralSettingsCardContent, which gets the same preferences and context passed in here.
 */
package com.norrilor.ai.wallpaper.hd.ui.screens.settings

import android.content.Context
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.norrilor.ai.wallpaper.hd.database.prefs.SharedPref
import com.norrilor.ai.wallpaper.hd.ui.components.KawaiiCard

@Composable
internal fun GeneralSettingsItem(
    sharedPref: SharedPref,
    context: Context,
) {
    SectionHeader(title = "General")
    KawaiiCard(modifier = Modifier.fillMaxWidth()) {
        GeneralSettingsCardContent(sharedPref = sharedPref, context = context)
    }
}
