/*
 * Composable drawer entry for the theme setting, plus the dialog it opens. The entry shows the
 * current mode's label and, when tapped, sets a locally remembered flag that makes the dialog
 * appear; each way out of the dialog clears that flag. The dialog lists the three modes as radio
 * rows, and each row's list index is the mode code passed to onThemeChange. The same 0, 1, 2
 * numbering therefore drives both the label and the selection.
 */
package com.norrilor.ai.wallpaper.hd.activity

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Brightness4
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.norrilor.ai.wallpaper.hd.R

internal class ThemeModeItem(
    private val currentThemeMode: Int,
    private val activity: MainActivity,
    private val onThemeChange: (Int) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // Dialog visibility lives in this composable's own remembered state, separate from the
        // language dialog flag.
        val showThemeDialog = remember { mutableStateOf(false) }

        val systemTheme = stringResource(R.string.theme_system)
        val lightTheme = stringResource(R.string.theme_light)
        val darkTheme = stringResource(R.string.theme_dark)
        // Codes 1 and 2 map to light and dark; any other value, such as 0 or 5, shows the system
        // label.
        val selectedTheme = when (currentThemeMode) {
            1 -> lightTheme
            2 -> darkTheme
            else -> systemTheme
        }

        activity.DrawerItem(Icons.Default.Brightness4, stringResource(R.string.theme), selectedTheme) {
            showThemeDialog.value = true
        }

        if (showThemeDialog.value) {
            AlertDialog(
                onDismissRequest = { showThemeDialog.value = false },
                confirmButton = {
                    TextButton(onClick = { showThemeDialog.value = false }) { Text(stringResource(R.string.cancel)) }
                },
                title = { Text(stringResource(R.string.theme)) },
                text = {
                    Column {
                        // The order here fixes the codes: index 0 is system, 1 is light and 2 is
                        // dark, matching the mapping above. For example, tapping Dark calls
                        // onThemeChange(2) and then closes the dialog.
                        val options = listOf(systemTheme, lightTheme, darkTheme)
                        options.forEachIndexed { index, text ->
                            Row(
                                Modifier
                                    .fillMaxWidth()
                                    .clickable(onClick = { onThemeChange(index); showThemeDialog.value = false })
                                    .padding(12.dp),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                // Selection compares the raw mode to the index, so a mode outside
                                // 0..2 shows the system label above but leaves no radio selected.
                                RadioButton(
                                    selected = currentThemeMode == index,
                                    onClick = null,
                                    colors = RadioButtonDefaults.colors(selectedColor = MaterialTheme.colorScheme.primary)
                                )
                                Spacer(modifier = Modifier.width(8.dp))
                                Text(text)
                            }
                        }
                    }
                },
                containerColor = MaterialTheme.colorScheme.surface
            )
        }
    }
}
