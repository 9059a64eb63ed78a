/*
 * Lays out the body of a privacy consent prompt as one centered column: a round lock badge, a
 * title, body text on a tinted card, an underlined policy link, a full-width accept button and a
 * full-width decline button. It holds no state of its own. Each of the three taps goes straight to
 * the matching callback from the caller, so any follow-up, such as closing the dialog or recording
 * the choice, happens in the caller. All text comes from string resources except the lock emoji.
 */
package com.norrilor.ai.wallpaper.hd.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.norrilor.ai.wallpaper.hd.R
import com.norrilor.ai.wallpaper.hd.ui.components.KawaiiButton

@Composable
internal fun AiPrivacyConsentDialogContent(
    onReadPolicy: () -> Unit,
    onAccept: () -> Unit,
    onDecline: () -> Unit,
) {
    // Fills whatever width the caller's container gives it and insets everything by 24dp on every
    // side; children stack from the top and are centered horizontally.
    Column(
        modifier = Modifier.fillMaxWidth().padding(24.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // A 72dp circle filled with primaryContainer, with the emoji centered inside it at 32sp.
        Box(
            modifier =
                Modifier.size(72.dp)
                    .background(MaterialTheme.colorScheme.primaryContainer, CircleShape),
            contentAlignment = Alignment.Center,
        ) {
            Text(text = "🔒", fontSize = 32.sp)
        }
        Spacer(Modifier.height(16.dp))
        Text(
            text = stringResource(R.string.ai_consent_title),
            style = MaterialTheme.typography.titleLarge,
            fontWeight = FontWeight.Bold,
            color = MaterialTheme.colorScheme.onSurface,
        )
        Spacer(Modifier.height(16.dp))
        // The body text sits on a rounded card whose surfaceVariant colour is drawn at half alpha,
        // giving a soft panel behind the text.
        Surface(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(16.dp),
            color = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.5f),
        ) {
            Text(
                text = stringResource(R.string.ai_consent_body),
                modifier = Modifier.padding(16.dp),
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
        Spacer(Modifier.height(8.dp))
        // Opening the policy is left entirely to onReadPolicy; this button only styles its label
        // in the primary colour with an underline, like a link.
        TextButton(onClick = onReadPolicy) {
            Text(
                text = stringResource(R.string.ai_consent_read_policy),
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.primary,
                textDecoration = TextDecoration.Underline,
            )
        }
        Spacer(Modifier.height(16.dp))
        // Accept is the filled, full-width main action, while decline below it is a plain text
        // button in a muted colour, so the two choices are not styled equally.
        KawaiiButton(
            text = stringResource(R.string.ai_consent_accept),
            onClick = onAccept,
            modifier = Modifier.fillMaxWidth(),
        )
        Spacer(Modifier.height(8.dp))
        TextButton(onClick = onDecline, modifier = Modifier.fillMaxWidth()) {
            Text(
                text = stringResource(R.string.ai_consent_decline),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
    }
}
