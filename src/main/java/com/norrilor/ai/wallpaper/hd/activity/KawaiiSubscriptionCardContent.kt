/*
 * Builds the contents of one subscription plan card as a composable that is called like a
 * function. A full-size box first draws an optional best-value badge pinned to the top center,
 * then draws a centered column over it holding the title, a price row with its period, and a
 * subtitle pill. Accent colors come from the subscription's kawaiiPink and kawaiiMint, and the
 * other text colors come from the Material theme. isDarkTheme only changes the subtitle text
 * color.
 */
package com.norrilor.ai.wallpaper.hd.activity

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

// bestValueBadge is the content shown inside the "best value" badge surface
class KawaiiSubscriptionCardContent(private val isBestValue: Boolean, private val subscription: ActivitySubscription, private val title: String, private val price: String, private val period: String, private val isDarkTheme: Boolean, private val subtitle: String, private val bestValueBadge: @Composable () -> Unit) {
    @Composable
    public operator fun invoke() {
        Box(modifier = Modifier.fillMaxSize()) {
            if (isBestValue) {
                Surface(
                    modifier = Modifier.align(Alignment.TopCenter),
                    shape = RoundedCornerShape(topStart = 0.dp, topEnd = 0.dp, bottomEnd = 12.dp, bottomStart = 12.dp),
                    color = subscription.kawaiiPink,
                    content = bestValueBadge)
            }
            Column(modifier = Modifier
                .fillMaxSize()
                .padding(16.dp), horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Center) {
                // The column centers its whole group, so this 16 dp gap makes the group taller and
                // moves the title down by 8 dp net, clearing the badge that shares the top of the
                // box.
                if (isBestValue) {
                    Spacer(modifier = Modifier.height(16.dp))
                }
                Text(text = title, color = MaterialTheme.colorScheme.onSurface, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleLarge)
                Spacer(modifier = Modifier.height(8.dp))
                Row(horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.Bottom) {
                    Text(text = price, color = subscription.kawaiiPink, fontWeight = FontWeight.ExtraBold, maxLines = 1, style = MaterialTheme.typography.headlineMedium)
                    // Bottom alignment in the row, plus this 4 dp bottom padding, lifts the small
                    // period text off the large price's bottom edge, and softWrap false keeps it
                    // on one line.
                    Text(text = period, modifier = Modifier.padding(bottom = 4.dp), color = MaterialTheme.colorScheme.onSurfaceVariant, softWrap = false, maxLines = 1, style = MaterialTheme.typography.bodySmall)
                }
                Spacer(modifier = Modifier.height(8.dp))
                Surface(
                    shape = RoundedCornerShape(8.dp),
                    color = subscription.kawaiiMint.copy(alpha = 0.3f)
                ) {
                    Text(
                        text = subtitle,
                        modifier = Modifier.padding(horizontal = 12.dp, vertical = 4.dp),
                        color = if (isDarkTheme) subscription.kawaiiMint else Color(0xFF00897B),
                        fontWeight = FontWeight.Medium,
                        style = MaterialTheme.typography.labelMedium
                    )
                }
            }
        }
    }
}
