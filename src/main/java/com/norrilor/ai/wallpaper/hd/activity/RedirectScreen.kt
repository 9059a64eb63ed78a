/*
 * Renders a full-screen confirmation page with a close icon in the top-right corner and, in the
 * center, a column with an icon, a title, a description, a main redirect button and a cancel text
 * button. The composable does no navigation itself. The close icon and the cancel button both call
 * onClose, and only the main button calls onRedirect, so the caller decides what happens next.
 */
package com.norrilor.ai.wallpaper.hd.activity

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.OpenInNew
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.norrilor.ai.wallpaper.hd.R
import com.norrilor.ai.wallpaper.hd.ui.theme.kawaiiDeepPink
import com.norrilor.ai.wallpaper.hd.ui.theme.kawaiiPink

@Composable
fun RedirectScreen(
    url: String,
    onClose: () -> Unit,
    onRedirect: () -> Unit
) {
    // Read once so the background and description text follow the active light or dark scheme,
    // while the pink accent colors stay fixed whatever the theme.
    val colorScheme = MaterialTheme.colorScheme

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(colorScheme.background)
            .padding(24.dp)
    ) {
        // Aligned inside the Box rather than the Column, so it stays in the top-right corner
        // within the 24dp padding while the content column is centered on its own.
        IconButton(
            onClick = onClose,
            modifier = Modifier
                .align(Alignment.TopEnd),
            content = RedirectScreenLambdas.closeIcon
        )

        Column(
            modifier = Modifier
                .align(Alignment.Center),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Decorative only, so contentDescription is null and screen readers skip it; the title
            // text below carries the meaning.
            Icon(
                imageVector = Icons.Default.OpenInNew,
                contentDescription = null,
                modifier = Modifier.size(80.dp),
                tint = kawaiiPink
            )

            Spacer(modifier = Modifier.height(24.dp))

            Text(
                text = stringResource(id = R.string.redirect_title),
                fontSize = 20.sp,
                color = kawaiiDeepPink,
                fontWeight = FontWeight.Bold
            )

            Spacer(modifier = Modifier.height(12.dp))

            Text(
                text = stringResource(id = R.string.redirect_description),
                color = colorScheme.onSurfaceVariant,
                textAlign = TextAlign.Center
            )

            Spacer(modifier = Modifier.height(32.dp))

            // The full-width, pill-shaped button with the deep pink container marks redirect as
            // the main action.
            Button(
                onClick = onRedirect,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(50.dp),
                shape = CircleShape,
                colors = ButtonDefaults.buttonColors(
                    containerColor = kawaiiDeepPink
                )
            ) {
                Text(text = stringResource(id = R.string.redirect_button), fontWeight = FontWeight.Bold)
            }

            Spacer(modifier = Modifier.height(12.dp))

            // A second way to call onClose besides the top-right icon, so the user can dismiss the
            // page from the bottom of the content.
            TextButton(
                onClick = onClose,
                content = RedirectScreenLambdas.cancelLabel
            )
        }
    }
}
