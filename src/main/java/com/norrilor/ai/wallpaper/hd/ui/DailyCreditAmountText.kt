package com.norrilor.ai.wallpaper.hd.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import com.norrilor.ai.wallpaper.hd.R

/**
 * Called with the RowScope of the Row content it fills.
 */
internal class DailyCreditAmountText(
    private val dailyAmount: Int
) {
    @Composable
    operator fun invoke(scope: RowScope) {
        // Formatted string resource with the daily credit amount
        Text(
            text = stringResource(R.string.daily_credit_amount_format, dailyAmount),
            color = Color.White,
            fontWeight = FontWeight.Bold
        )
    }
}
