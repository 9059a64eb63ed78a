/*
 * Groups three composable lambdas for a redirect dialog: a close icon, a bold title and a cancel
 * label, each reading its text from string resources.
 */
package com.norrilor.ai.wallpaper.hd.activity

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.norrilor.ai.wallpaper.hd.R

internal object RedirectScreenLambdas {
  /**
   * This is a static mutable field; reassigning it replaces the icon for every later composition
   * that reads it.
   */
  @JvmField
  public var closeIcon: @Composable () -> Unit = {
    Icon(Icons.Default.Close, stringResource(R.string.cd_close),
        tint = MaterialTheme.colorScheme.onSurfaceVariant)
  }

  /**
   * Its RowScope receiver limits it to row-scoped slots, and 16 sp overrides the theme's default
   * text size.
   */
  @JvmField
  public var title: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.redirect_title), fontSize = 16.sp,
        fontWeight = FontWeight.Bold)
  }

  /**
   * Uses the same string as CancelActionLabel but onSurfaceVariant instead of primary, matching
   * the muted close icon.
   */
  @JvmField
  public var cancelLabel: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.dialog_cancel_action),
        color = MaterialTheme.colorScheme.onSurfaceVariant)
  }
}
