/*
 * Draws navigation icons whose highlight follows selectedIndex, which this class never changes. A
 * tap only reports its index through onSelect, so the highlight moves once the caller supplies a
 * new index. Each icon derives a target scale and tint from that index and animates toward them.
 */
package com.norrilor.ai.wallpaper.hd.activity

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp

/**
 * Content of the floating navigation bar: a row of icons, evenly spaced.
 * The selected icon is scaled up and tinted with the primary color; the
 * others use a muted tint. Items are clickable without a ripple indication.
 */
internal class FloatingNavContent(
    private val icons: List<ImageVector>,
    private val selectedIndex: Int,
    private val onSelect: (Int) -> Unit,
) {

    @Composable
    fun Content() {
        Row(
            modifier = Modifier.fillMaxSize(),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Animation state and the interaction source are remembered by loop position, so
            // reordering icons can leave an icon with another icon's state.
            icons.forEachIndexed { index, icon ->
                val isSelected = index == selectedIndex
                // Example: moving the selection from 0 to 1 shrinks icon 0 from 1.25 to 1 while
                // icon 1 grows to 1.25, both over 100 ms.
                val scale by animateFloatAsState(
                    targetValue = if (isSelected) 1.25f else 1f,
                    animationSpec = tween(durationMillis = 100),
                    label = "navScale",
                )
                val iconTint by animateColorAsState(
                    targetValue = if (isSelected) {
                        MaterialTheme.colorScheme.primary
                    } else {
                        // Half alpha gives unselected icons their muted tint.
                        MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.5f)
                    },
                    animationSpec = tween(durationMillis = 100),
                    label = "navColor",
                )
                // Remembered so the same source survives recomposition; paired with indication =
                // null, it suppresses the ripple.
                val interactionSource = remember { MutableInteractionSource() }
                // graphicsLayer scales only the drawing, so a selected icon keeps its 28 dp layout
                // slot and its neighbours do not move.
                Icon(
                    imageVector = icon,
                    contentDescription = null,
                    modifier = Modifier
                        .size(28.dp)
                        .graphicsLayer(scaleX = scale, scaleY = scale)
                        .clickable(
                            interactionSource = interactionSource,
                            indication = null,
                        ) { onSelect(index) },
                    tint = iconTint,
                )
            }
        }
    }
}
