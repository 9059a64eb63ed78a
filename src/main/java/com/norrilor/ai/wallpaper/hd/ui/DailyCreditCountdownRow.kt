/*
 * Shows a centered row that pairs a fixed next-claim label with a live countdown string. The
 * caller owns the countdown MutableState, and whatever writes countdownText.value makes this row
 * recompose with the new text. This class only reads the state.
 */
package com.norrilor.ai.wallpaper.hd.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.norrilor.ai.wallpaper.hd.R

internal class DailyCreditCountdownRow(
    private val countdownText: MutableState<String>
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Vertical centering keeps the larger titleMedium countdown aligned with the smaller label
        // beside it.
        Row(
            modifier = Modifier.padding(14.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = stringResource(id = R.string.daily_credit_next_claim),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontWeight = FontWeight.Medium
            )
            // Reading .value during composition subscribes this row to the state, so each new
            // string redraws it. An empty string leaves only the label visible.
            Text(
                text = countdownText.value,
                color = MaterialTheme.colorScheme.primary,
                fontWeight = FontWeight.ExtraBold,
                style = MaterialTheme.typography.titleMedium
            )
        }
    }
}
