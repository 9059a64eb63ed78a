/*
 * Holds the fixed composable content for a consent dialog: empty slots, two lazy-list items, two
 * card bodies and three row-scoped text labels. Each is a val in an object, so it is built once
 * and the same instance is handed to every caller. The section item passes the section card body
 * into KawaiiCard. Every label reads its string through stringResource during composition, so the
 * text follows the current resources.
 */
package com.norrilor.ai.wallpaper.hd.ui.components

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.norrilor.ai.wallpaper.hd.R

// Fixed content slots of GdprConsentDialog.
internal object GdprConsentDialogLambdas {
    /**
     * Empty slot that emits nothing, so a caller can fill a composable parameter without drawing
     * anything there.
     */
    internal val `lambda-1`: @Composable () -> Unit = {}

    internal val `lambda-2`: @Composable () -> Unit = {}

    internal val `lambda-3`: @Composable () -> Unit = {}

    internal val `lambda-4`: @Composable () -> Unit = {}

    /**
     * Empty slot for a row-scoped parameter, such as a button's content, that draws nothing.
     */
    internal val `lambda-5`: @Composable RowScope.() -> Unit = {}

    /**
     * Header item: a bold primary title, 8dp, a centered intro, then 16dp before the next item.
     */
    internal val privacyHeaderItem: @Composable LazyItemScope.() -> Unit = {
        Text(
            text = stringResource(id = R.string.privacy_title),
            color = MaterialTheme.colorScheme.primary,
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.titleLarge
        )
        Spacer(modifier = Modifier.height(8.dp))
        Text(
            text = stringResource(id = R.string.privacy_intro),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            textAlign = TextAlign.Center,
            lineHeight = 22.sp,
            style = MaterialTheme.typography.bodyMedium
        )
        Spacer(modifier = Modifier.height(16.dp))
    }

    /**
     * Card body for the first privacy section. The inner Column's 16dp padding insets the text
     * from the card edge, and Start alignment keeps the title and body left-aligned.
     */
    internal val privacySectionCardContent: @Composable ColumnScope.() -> Unit = {
        Column(modifier = Modifier.padding(16.dp), horizontalAlignment = Alignment.Start) {
            Text(
                text = stringResource(id = R.string.privacy_section_1_title),
                color = MaterialTheme.colorScheme.primary,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.labelLarge
            )
            // 8dp gap between the section title and its body text.
            Spacer(modifier = Modifier.height(8.dp))
            Text(
                text = stringResource(id = R.string.privacy_section_1_body),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                lineHeight = 20.sp,
                style = MaterialTheme.typography.bodySmall
            )
        }
    }

    /**
     * List item that reuses the shared `privacySectionCardContent` as card content, so the first
     * privacy section is built from one instance. The card's 8dp vertical padding plus the
     * trailing 16dp spacer set the gap to the next item.
     */
    internal val privacySectionItem: @Composable LazyItemScope.() -> Unit = {
        KawaiiCard(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 8.dp),
            containerColor = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.5f),
            elevation = 2.dp,
            content = privacySectionCardContent
        )
        Spacer(modifier = Modifier.height(16.dp))
    }

    /**
     * Closing privacy line, placed inside a Row by its caller.
     */
    internal val privacyOutroText: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(id = R.string.privacy_outro),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodyMedium
        )
    }

    /**
     * Card body explaining how ads work. It uses the same padded, start-aligned layout as the
     * privacy section card, but with taller 22sp body lines.
     */
    internal val howAdsWorkCardContent: @Composable ColumnScope.() -> Unit = {
        Column(modifier = Modifier.padding(16.dp), horizontalAlignment = Alignment.Start) {
            Text(
                text = stringResource(id = R.string.support_how_it_works_title),
                color = MaterialTheme.colorScheme.primary,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.labelLarge
            )
            Spacer(modifier = Modifier.height(8.dp))
            // The flower is added in code rather than in the string resource, so it shows in every
            // translation.
            Text(
                text = "🌸 " + stringResource(id = R.string.support_how_it_works_body),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                lineHeight = 22.sp,
                style = MaterialTheme.typography.bodySmall
            )
        }
    }

    /**
     * Primary colour and underline make this text look like a link. The lambda itself sets no
     * click action, so any action comes from the row it fills.
     */
    internal val adsPolicyLinkText: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(id = R.string.support_google_policy),
            color = MaterialTheme.colorScheme.primary,
            textDecoration = TextDecoration.Underline,
            style = MaterialTheme.typography.bodySmall
        )
    }

    /**
     * No colour is set, so the Text takes its colour from the surrounding content colour, such as
     * a button's.
     */
    internal val learnMoreButtonText: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(id = R.string.support_learn_more),
            fontWeight = FontWeight.Medium,
            style = MaterialTheme.typography.labelLarge
        )
    }
}
