/*
 * Stacks four privacy bullet points in a padded column, pairing each emoji with a point read from
 * its own string resource. Items render top to bottom in the order written.
 */
package com.norrilor.ai.wallpaper.hd.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.norrilor.ai.wallpaper.hd.R

@Composable
internal fun PrivacyBulletList() {
    // Arrangement.Top adds no spacing itself, so the gaps come only from the explicit spacers.
    Column(
        modifier = Modifier
            .padding(16.dp),
        verticalArrangement = Arrangement.Top
    ) {
        // Each PrivacyBulletPoint call takes an emoji and its text, here point 1 of 4.
        PrivacyBulletPoint("📸", stringResource(R.string.privacy_data_point_1))
        Spacer(modifier = Modifier.height(8.dp))
        PrivacyBulletPoint("🗑️", stringResource(R.string.privacy_data_point_2))
        Spacer(modifier = Modifier.height(8.dp))
        PrivacyBulletPoint("🚫", stringResource(R.string.privacy_data_point_3))
        Spacer(modifier = Modifier.height(8.dp))
        // No spacer follows the last point, so the column ends at the 16 dp padding.
        PrivacyBulletPoint("🔐", stringResource(R.string.privacy_data_point_4))
    }
}
