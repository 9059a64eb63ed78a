/*
 * Renders a referral progress card: a title, a row of slot circles joined by short connector
 * lines, a description, and then either a completion banner or an action button. Light or dark
 * colours are picked once from the theme background's luminance and reused by every element below.
 * The slot counts are clamped before the row is built, so out-of-range arguments still draw a sane
 * row. Pending slots call onShareClick, while the bottom button calls onButtonClick, so the caller
 * supplies two separate actions.
 */
package com.norrilor.ai.wallpaper.hd.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.norrilor.ai.wallpaper.hd.ui.theme.kawaiiDarkSurface
import com.norrilor.ai.wallpaper.hd.ui.theme.kawaiiDarkTextPrimary
import com.norrilor.ai.wallpaper.hd.ui.theme.kawaiiPinkDark
import com.norrilor.ai.wallpaper.hd.ui.theme.kawaiiPinkPrimary
import com.norrilor.ai.wallpaper.hd.ui.theme.kawaiiTextSecondary

/**
 * completedSlots fills slots from the left. isButtonEnabled together with completedMessage decides
 * whether the bottom area shows the banner or the button.
 */
@Composable
fun ReferralProgressCard(
    totalSlots: Int,
    completedSlots: Int,
    title: String,
    description: String,
    buttonText: String,
    onButtonClick: () -> Unit,
    onShareClick: () -> Unit,
    isButtonEnabled: Boolean,
    completedMessage: String? = null,
    modifier: Modifier = Modifier
) {
    // Dark mode is inferred from the current theme's background colour, not from a system setting.
    // A white background has luminance 1.0 and gives light mode, and any background at 0.5 or
    // below counts as dark.
    val isDarkMode = MaterialTheme.colorScheme.background.luminance() <= 0.5f

    // The same gradient brush fills every completed circle, running left to right from the primary
    // pink to the darker pink.
    val pinkGradient = Brush.horizontalGradient(listOf(kawaiiPinkPrimary, kawaiiPinkDark))

    val emptyStroke = kawaiiPinkPrimary
    // In dark mode the card uses the dark surface colour and drops its shadow elevation below,
    // since a shadow would barely show against a dark background.
    val cardBg = if (isDarkMode) kawaiiDarkSurface else Color.White
    val descColor = if (isDarkMode) kawaiiDarkTextPrimary.copy(alpha = 0.8f) else kawaiiTextSecondary

    val lineGray = Color(if (isDarkMode) 0xFF5A4F52 else 0xFFD8CED2)
    val pendingLabelColor = if (isDarkMode) Color(0xFFAA9EA1) else kawaiiTextSecondary
    // In dark mode the button colours are swapped to white with dark-surface text, so the button
    // stands out on the dark card.
    val buttonBg = if (isDarkMode) Color.White else kawaiiPinkPrimary
    val buttonTextColor = if (isDarkMode) kawaiiDarkSurface else Color.White

    Surface(
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(20.dp),
        color = cardBg,
        shadowElevation = if (isDarkMode) 0.dp else 6.dp
    ) {
        Column(
            modifier = Modifier.padding(20.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Title
            Text(
                text = title,
                style = MaterialTheme.typography.titleMedium,
                color = kawaiiPinkPrimary,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center
            )

            Spacer(modifier = Modifier.height(20.dp))

            // Progress circles with color line progress bar
            val safeTotalSlots = totalSlots.coerceIn(1, 10)
            // Together with the line above, this keeps the row between 1 and 10 circles and never
            // marks more circles done than exist. For example, totalSlots 0 becomes 1 and 15
            // becomes 10, while completedSlots 7 with 5 slots becomes 5 and -2 becomes 0.
            val safeCompletedSlots = completedSlots.coerceIn(0, safeTotalSlots)
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Each iteration emits one slot column and, except after the last slot, one
                // connector. That gives n circles and n-1 connectors.
                for (i in 0 until safeTotalSlots) {
                    // Slots are filled strictly from the left: with 3 completed, indices 0, 1 and
                    // 2 are done.
                    val isDone = i < safeCompletedSlots
                    // Only pending slots are clickable, and the whole column (circle and label) is
                    // the hit area. A done slot does nothing on tap.
                    val slotClickable = if (isDone) Modifier else Modifier.clickable(onClick = onShareClick)

                    Column(
                        modifier = slotClickable,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // Circle
                        val circleStyle = if (isDone) {
                            // A done circle is a solid gradient disc.
                            Modifier
                                .clip(CircleShape)
                                .background(pinkGradient)
                        } else {
                            // A pending circle is an outlined pink ring with no visible fill.
                            Modifier
                                .clip(CircleShape)
                                .border(2.dp, emptyStroke, CircleShape)
                                .background(Color.Transparent, CircleShape)
                        }

                        // The fixed 36dp size comes before the style, so the clip, border and fill
                        // all apply to the same 36dp circle.
                        Box(
                            modifier = Modifier
                                .size(36.dp)
                                .then(circleStyle),
                            contentAlignment = Alignment.Center
                        ) {
                            if (isDone) {
                                Text(
                                    text = "✓",
                                    color = Color.White,
                                    fontSize = 18.sp,
                                    fontWeight = FontWeight.Bold
                                )
                            } else {
                                Text(
                                    text = "+",
                                    color = kawaiiPinkPrimary,
                                    fontSize = 18.sp,
                                    fontWeight = FontWeight.Bold
                                )
                            }
                        }

                        // The column holds the circle, this gap and a small label, so its vertical
                        // centre sits below the circle's centre.
                        Spacer(modifier = Modifier.height(4.dp))

                        // Status Text
                        Text(
                            text = if (isDone) "Done" else "Invite",
                            style = MaterialTheme.typography.labelSmall,
                            color = if (isDone) kawaiiPinkPrimary else pendingLabelColor,
                            fontSize = 9.sp
                        )
                    }

                    // Connector line (color line progress bar style)
                    // COMPLETED: solid pink line for earned progress
                    // EMPTY: gray line for unfilled progress
                    if (i < safeTotalSlots - 1) {
                        // A connector turns pink only when both circles it joins are done, because
                        // connector i links slot i to slot i+1. With 5 slots and 3 done,
                        // connectors 0 and 1 are pink, and connectors 2 and 3 are gray. The -6dp
                        // offset moves the line up toward the circles' centres, because the Row
                        // centres it against the taller circle-plus-label column.
                        Box(
                            modifier = Modifier
                                .width(16.dp)
                                .height(3.dp)
                                .offset(y = (-6).dp)
                                .clip(RoundedCornerShape(2.dp))
                                .background(
                                    if (i < safeCompletedSlots - 1)
                                        kawaiiPinkPrimary  // solid pink for earned
                                    else
                                        lineGray  // gray for unfilled
                                )
                        )
                    }
                }
            }

            Spacer(modifier = Modifier.height(16.dp))

            // Description
            Text(
                text = description,
                style = MaterialTheme.typography.bodySmall,
                color = descColor,
                textAlign = TextAlign.Center,
                lineHeight = 18.sp
            )

            Spacer(modifier = Modifier.height(16.dp))

            // Completed message, or the action button
            if (!isButtonEnabled && completedMessage != null) {
                // The banner replaces the button only when the button is disabled and a message is
                // supplied. With a disabled button and a null message, the disabled button is
                // still shown.
                Surface(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(14.dp),
                    color = kawaiiPinkPrimary.copy(alpha = 0.15f)
                ) {
                    Text(
                        text = completedMessage,
                        modifier = Modifier.padding(14.dp),
                        style = MaterialTheme.typography.bodyMedium,
                        color = kawaiiPinkPrimary,
                        textAlign = TextAlign.Center,
                        fontWeight = FontWeight.Medium
                    )
                }
            } else {
                // This branch also covers an enabled button that has a completedMessage, so the
                // message is ignored while the button is enabled. The disabled colours reuse the
                // enabled ones at 30% and 50% alpha.
                Button(
                    onClick = onButtonClick,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(52.dp),
                    enabled = isButtonEnabled,
                    shape = RoundedCornerShape(16.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = buttonBg,
                        contentColor = buttonTextColor,
                        disabledContainerColor = buttonBg.copy(alpha = 0.3f),
                        disabledContentColor = buttonTextColor.copy(alpha = 0.5f)
                    )
                ) {
                    // The label is kept to one unwrapped line and ellipsised, so long text cannot
                    // grow the 52dp-high button.
                    Text(
                        text = buttonText,
                        style = MaterialTheme.typography.bodyLarge,
                        fontWeight = FontWeight.Bold,
                        maxLines = 1,
                        softWrap = false,
                        overflow = TextOverflow.Ellipsis
                    )
                }
            }
        }
    }
}
