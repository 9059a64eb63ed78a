/*
 * Holds one shared composable that draws a back arrow, exposed as a static field so Java and
 * Kotlin callers read the same lambda.
 */
package com.norrilor.ai.wallpaper.hd.activity

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.norrilor.ai.wallpaper.hd.R
import com.norrilor.ai.wallpaper.hd.ui.theme.kawaiiDeepPink

/**
 * Because the field is a var, reassigning it changes the icon for every later reader.
 */
object ActivityCategoryDetailsLambdas {
  // Back arrow icon tinted in the app's deep pink
  @JvmField
  public var backIcon: @Composable () -> Unit = {
    Icon(Icons.Default.ArrowBack, stringResource(R.string.cd_back), tint = kawaiiDeepPink)
  }
}
