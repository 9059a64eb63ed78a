/*
 * Renders the "Maintenance" settings section, with one item that clears the app's caches and shows
 * their current size. The size lives in a MutableState the caller owns, so writing it recomposes
 * the subtitle. Deletion runs on the IO dispatcher in the supplied scope, then the work switches
 * to Main for the state write and the toast.
 */
package com.norrilor.ai.wallpaper.hd.ui.screens.settings

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DeleteOutline
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.norrilor.ai.wallpaper.hd.R
import com.norrilor.ai.wallpaper.hd.ui.components.KawaiiCard
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.apache.commons.io.FileUtils

@Composable
internal fun MaintenanceSettingsItem(
    cacheSize: MutableState<String>,
    coroutineScope: CoroutineScope,
    context: Context,
) {
    SectionHeader(title = "Maintenance")
    KawaiiCard(modifier = Modifier.fillMaxWidth()) {
        Column(
            modifier = Modifier.padding(vertical = 8.dp),
            verticalArrangement = Arrangement.Top,
        ) {
            SettingItem(
                title = stringResource(R.string.clear_cache),
                subtitle = "Used: ${cacheSize.value}",
                icon = Icons.Default.DeleteOutline,
                onClick = {
                    coroutineScope.launch(Dispatchers.IO) {
                        // deleteQuietly removes each directory recursively, swallows errors and
                        // returns false for a null file, so a missing external cache directory is
                        // skipped without failing.
                        FileUtils.deleteQuietly(context.cacheDir)
                        FileUtils.deleteQuietly(context.externalCacheDir)
                        // Measures again after deleting instead of assuming zero, so files that
                        // could not be removed are still counted.
                        val newSize = getCacheSize(context)
                        withContext(Dispatchers.Main) {
                            cacheSize.value = newSize
                            Toast.makeText(context, context.getString(R.string.cache_cleared), Toast.LENGTH_SHORT)
                                .show()
                        }
                    }
                },
            )
        }
    }
}
