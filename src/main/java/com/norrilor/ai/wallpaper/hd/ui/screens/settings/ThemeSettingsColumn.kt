/*
 * Renders two settings rows in a padded column: one opens a dialog for choosing a theme mode, the
 * other toggles notifications. Both rows take their starting values from the SharedPref passed in
 * and write changes straight back to it. A remembered flag drives the theme dialog. Picking an
 * option stores the mode, hides the dialog and then calls Tools.applyTheme with the given context.
 */
package com.norrilor.ai.wallpaper.hd.ui.screens.settings

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Brightness4
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.norrilor.ai.wallpaper.hd.R
import com.norrilor.ai.wallpaper.hd.database.prefs.SharedPref
import com.norrilor.ai.wallpaper.hd.ui.theme.kawaiiDeepPink
import com.norrilor.ai.wallpaper.hd.util.Tools

/**
 * Shows the theme picker row and the notifications row. Theme modes are stored as 1 (day), 2
 * (night) and anything else (system default), as SharedPref and the activities read them.
 */
@Composable
internal fun ColumnScope.ThemeSettingsColumn(pref: SharedPref, context: Context) {
    Column(modifier = Modifier.padding(vertical = 8.dp)) {
        // The flag uses remember rather than rememberSaveable, so it is lost on a configuration
        // change, and a rotation while the dialog is open closes it.
        var showThemeDialog by remember { mutableStateOf(false) }
        // This is read from pref on each recomposition and is not held in Compose state. The
        // subtitle and the radio selection refresh only when something else triggers
        // recomposition, such as showThemeDialog changing after a pick.
        val currentThemeMode = pref.themeMode
        // Any stored value other than 1 or 2 is labelled as system default.
        val themeModeText = when (currentThemeMode) {
            1 -> stringResource(R.string.day_mode)
            2 -> stringResource(R.string.night_mode)
            0 -> stringResource(R.string.system_default)
            else -> stringResource(R.string.system_default)
        }

        SettingItem(
            title = stringResource(R.string.theme),
            subtitle = themeModeText,
            icon = Icons.Default.Brightness4,
            onClick = {
                showThemeDialog = true
            }
        )

        HorizontalDivider(
            modifier = Modifier.padding(horizontal = 16.dp),
            color = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.5f)
        )



        // This is seeded from pref.isNotification on first composition only. After that the
        // subtitle follows this local state, so a stored value changed elsewhere shows only once
        // the composable re-enters composition.
        var notificationsOn by remember { mutableStateOf(pref.isNotification) }
        // Each tap flips the local state and writes the same value to pref, keeping the two in
        // step. For example, starting from false, one tap shows On and stores true.
        SettingItem(
            title = stringResource(R.string.notifications),
            subtitle = if (notificationsOn) "On" else "Off",
            icon = Icons.Default.Notifications,
            onClick = {
                notificationsOn = !notificationsOn
                pref.isNotification = notificationsOn
            }
        )

        if (showThemeDialog) {
            // Cancel is the only button. It and onDismissRequest both just clear the flag and
            // leave the stored mode unchanged.
            AlertDialog(
                onDismissRequest = { showThemeDialog = false },
                confirmButton = {
                    TextButton(onClick = { showThemeDialog = false }) {
                        Text(stringResource(R.string.cancel))
                    }
                },
                title = {
                    Text(stringResource(R.string.theme))
                },
                text = {
                    Column {
                        // The options are listed as 1, 2, 0 in display order. A stored value
                        // outside these, say 5, leaves every radio button unselected while the row
                        // subtitle reads system default.
                        val themeOptions = listOf(
                            1 to stringResource(R.string.day_mode),
                            2 to stringResource(R.string.night_mode),
                            0 to stringResource(R.string.system_default)
                        )
                        themeOptions.forEach { (mode, label) ->
                            Row(
                                Modifier
                                    .fillMaxWidth()
                                    .clickable {
                                        // The mode is saved before the dialog closes and
                                        // Tools.applyTheme runs, so both the recomposition and that
                                        // call see the new value.
                                        pref.themeMode = mode
                                        showThemeDialog = false
                                        Tools.applyTheme(context)
                                    }
                                    .padding(12.dp),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                // With onClick set to null, the Row's clickable handles every tap.
                                // Selection compares against currentThemeMode as it was read in
                                // this composition.
                                RadioButton(
                                    selected = (currentThemeMode == mode),
                                    onClick = null,
                                    colors = RadioButtonDefaults.colors(
                                        selectedColor = kawaiiDeepPink
                                    )
                                )
                                Spacer(Modifier.width(8.dp))
                                Text(label)
                            }
                        }
                    }
                },
                containerColor = MaterialTheme.colorScheme.surface,
                shape = MaterialTheme.shapes.large
            )
        }
    }
}
