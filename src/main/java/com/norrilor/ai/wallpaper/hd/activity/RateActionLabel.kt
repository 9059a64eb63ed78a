/*
 * Supplies the label content for a dialog's rate button: bold white text read from string
 * resources.
 */
package com.norrilor.ai.wallpaper.hd.activity

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import com.norrilor.ai.wallpaper.hd.R

internal object RateActionLabel {
  /**
   * Each call returns a fresh RowScope lambda; the text has no background of its own, so white
   * reads only on a filled button.
   */
  public fun invoke(): @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.dialog_rate_action), color = Color.White,
        fontWeight = FontWeight.Bold)
  }
}
