package com.norrilor.ai.wallpaper.hd.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight

/**
 * Called with the RowScope of the Row content it fills.
 */
internal class DailyCreditAmountText(
    private val dailyAmount: Int
) {
    @Composable
    operator fun invoke(scope: RowScope) {
        // Formatted string resource with the daily credit amount
        val s = stringResource(2131951681, dailyAmount)
        Text(
            text = s,
            color = Color.White,
            fontWeight = FontWeight.Bold
        )
    }
}
