/*
 * Lists the three theme choices as radio rows in a column, and each whole row is the tap target.
 * Tapping a row first closes the dialog through ThemeDialogFlag, then reports that row's mode to
 * onThemeChange. The labels and currentThemeMode are fixed when the object is built, so a new
 * selection only shows once an instance is composed with the updated mode.
 */
package com.norrilor.ai.wallpaper.hd.activity

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

class ThemeOptionList(
    private val systemLabel: String,
    private val lightLabel: String,
    private val darkLabel: String,
    private val onThemeChange: (Int) -> Unit,
    private val showThemeDialogState: MutableState<Boolean>,
    private val currentThemeMode: Int
) {

    @Composable
    operator fun invoke() {
        Column(verticalArrangement = Arrangement.Top) {
            // Modes are fixed integers: 0 is system, 1 is light and 2 is dark. A currentThemeMode
            // outside 0 to 2 leaves every radio unselected.
            listOf(
                0 to systemLabel,
                1 to lightLabel,
                2 to darkLabel
            ).forEach { (mode, label) ->
                Row(
                    Modifier
                        .fillMaxWidth()
                        .clickable {
                            // The flag is cleared before the callback runs, so the dialog is
                            // already set to close even if onThemeChange throws.
                            ThemeDialogFlag.setShowThemeDialog(
                                showThemeDialogState,
                                false
                            )
                            onThemeChange(mode)
                        }
                        .padding(vertical = 12.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // onClick is null, so the radio takes no input of its own. Taps fall to the
                    // row's clickable: for example, tapping the dark row calls onThemeChange(2).
                    RadioButton(
                        selected = currentThemeMode == mode,
                        onClick = null,
                        colors = RadioButtonDefaults.colors(
                            selectedColor = MaterialTheme.colorScheme.primary
                        )
                    )
                    Spacer(Modifier.width(8.dp))
                    Text(
                        text = label,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )
                }
            }
        }
    }
}
