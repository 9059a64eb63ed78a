/*
 * Draws one lazy-list row that shows the Android device id as small, half-transparent centered
 * text and passes taps to DeviceIdClick with the id and the resolved label. The id is read once
 * and kept across recompositions.
 */
package com.norrilor.ai.wallpaper.hd.activity

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.norrilor.ai.wallpaper.hd.R
import com.norrilor.ai.wallpaper.hd.util.Tools

class DeviceIdItem(private val context: Context) {

    @Composable
    operator fun invoke(scope: LazyItemScope) {
        with(scope) {
            // remember with no keys keeps the first value read for as long as this call stays in
            // the composition, so recomposing does not query Tools again.
            val deviceId = remember { Tools.getAndroidDeviceId(context) }
            val menuDeviceIdLabel = stringResource(R.string.menu_device_id_label)

            Box(
                Modifier
                    .fillMaxWidth()
                    .clickable(
                        onClick = DeviceIdClick(
                            context = context,
                            deviceId = deviceId,
                            menuDeviceIdLabel = menuDeviceIdLabel
                        )
                    )
                    .padding(horizontal = 16.dp, vertical = 4.dp),
                contentAlignment = Alignment.Center
            ) {
                // A null id is formatted as an empty string, so the row still shows the format
                // text.
                Text(
                    text = stringResource(R.string.menu_device_id_format, deviceId.orEmpty()),
                    color = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.5f),
                    fontSize = 9.sp
                )
            }
        }
    }
}
