/*
 * Keeps a reusable composable for a subscription badge. It lays out a star glyph, a 4 dp gap and a
 * bold white label from string resources in one row, padded 12 dp horizontally and 6 dp
 * vertically.
 */
package com.norrilor.ai.wallpaper.hd.activity

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.norrilor.ai.wallpaper.hd.R

object ActivitySubscriptionLambdas {
  // Star badge with a bold label
  @JvmField
  public var bestValueBadge: @Composable () -> Unit = {
    Row(Modifier.padding(12.dp, 6.dp), verticalAlignment = Alignment.CenterVertically) {
      // The star is a literal glyph rather than a string resource, so it is the same in every
      // locale.
      Text("⭐", fontSize = 12.sp)
      Spacer(Modifier.width(4.dp))
      // The row draws no background, so the white label shows only where the caller supplies a
      // darker backdrop.
      Text(stringResource(R.string.subscription_popular), color = Color.White,
          fontWeight = FontWeight.Bold, style = MaterialTheme.typography.labelSmall)
    }
  }
}
