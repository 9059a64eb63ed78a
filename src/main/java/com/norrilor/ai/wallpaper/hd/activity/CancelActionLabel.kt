/*
 * Supplies the label content for a dialog's cancel button: resource text in the theme's primary
 * color.
 */
package com.norrilor.ai.wallpaper.hd.activity

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.norrilor.ai.wallpaper.hd.R

internal object CancelActionLabel {
  /**
   * Each call builds a new lambda with a RowScope receiver, matching Material3 button content
   * slots; without the operator modifier it must be called by name.
   */
  public fun invoke(): @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.dialog_cancel_action),
        color = MaterialTheme.colorScheme.primary)
  }
}
