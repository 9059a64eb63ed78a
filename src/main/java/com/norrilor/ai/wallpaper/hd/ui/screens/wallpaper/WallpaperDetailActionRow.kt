/*
 * Lays out the wallpaper detail screen's bottom bar: download and save buttons for still
 * wallpapers, the set button, a favorite toggle and an info button. Download, save and set all go
 * through runOrUnlock with the same isLocked, pendingAction and showRewardDialog, so a locked
 * wallpaper treats them alike. The row keeps no state of its own; it only writes the caller's
 * MutableState holders, which drive the sheets and dialogs. The save path parks its download in
 * pendingDownloadAction or pendingStorageAction instead of running it while an ad choice or the
 * storage permission is still needed.
 */
package com.norrilor.ai.wallpaper.hd.ui.screens.wallpaper

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import com.norrilor.ai.wallpaper.hd.R
import com.norrilor.ai.wallpaper.hd.database.prefs.AdsPref
import com.norrilor.ai.wallpaper.hd.model.Wallpaper
import com.norrilor.ai.wallpaper.hd.ui.theme.AccentRed
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
internal fun WallpaperDetailActionRow(
    wallpaper: Wallpaper,
    isLocked: Boolean,
    context: Context,
    pendingAction: MutableState<(() -> Unit)?>,
    showRewardDialog: MutableState<Boolean>,
    adsPref: AdsPref,
    pendingDownloadAction: MutableState<(() -> Unit)?>,
    isAdsFreeActive: State<Boolean>,
    id: String,
    liveViews: SnapshotStateMap<String, Int>,
    liveDownloads: SnapshotStateMap<String, Int>,
    activity: Activity?,
    showAdOrSubscribeDialog: MutableState<Boolean>,
    pendingStorageAction: MutableState<(() -> Unit)?>,
    storagePermissionLauncher: ManagedActivityResultLauncher<String, Boolean>,
    showSetSheet: MutableState<Boolean>,
    coroutineScope: CoroutineScope,
    isFavorite: MutableState<Boolean>,
    showInfoSheet: MutableState<Boolean>
) = Row(
    modifier = Modifier.fillMaxSize(),
    horizontalArrangement = Arrangement.SpaceEvenly,
    verticalAlignment = Alignment.CenterVertically
) {
    // Animated wallpapers get neither download nor save, so the bar shrinks to the set, favorite
    // and info buttons.
    if (!wallpaper.isAnimated()) {
        // Calls the two-argument downloadWallpaper, without the id or the live view and download
        // maps that the save button passes.
        IconButton(
            onClick = { runOrUnlock(isLocked, pendingAction, showRewardDialog) { downloadWallpaper(context, wallpaper) } },
            modifier = Modifier.size(48.dp),
            shape = RoundedCornerShape(8.dp)
        ) { BarIcon(R.drawable.ic_download, R.string.action_download) }

        IconButton(
            onClick = {
                runOrUnlock(isLocked, pendingAction, showRewardDialog) {
                    // Built as one lambda so the same work can run now or be stored for the
                    // permission result. It downloads directly when promptEveryTime is on,
                    // ads-free is active or there is no ads consent; otherwise it waits behind the
                    // ad-or-subscribe dialog.
                    val download: () -> Unit = {
                        if (adsPref.promptEveryTime || isAdsFreeActive.value || !adsPref.adsConsent) {
                            downloadWallpaper(context, wallpaper, id, liveViews, liveDownloads)
                        } else {
                            // With a null activity this branch does nothing: no download is queued
                            // and no dialog appears.
                            activity?.let {
                                // Stored before the dialog flag is set, so the action is already
                                // in place when the dialog shows.
                                pendingDownloadAction.value = {
                                    downloadWallpaper(context, wallpaper, id, liveViews, liveDownloads)
                                }
                                showAdOrSubscribeDialog.value = true
                            }
                        }
                    }
                    // From API 33 (TIRAMISU) the write-storage check is skipped entirely; below
                    // it, a granted permission runs the download at once.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU ||
                        ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        download()
                    } else {
                        // Run again once the permission result arrives
                        pendingStorageAction.value = download
                        storagePermissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    }
                }
            },
            modifier = Modifier.size(48.dp),
            shape = RoundedCornerShape(8.dp)
        ) { BarIcon(R.drawable.ic_save, R.string.action_save) }
    }

    // remember is keyed only on isLocked, so the lambda is rebuilt when the locked flag changes;
    // the other captured values stay as they were when it was built.
    KawaiiSetWallpaperFab(
        onClick = remember(isLocked) {
            {
                runOrUnlock(isLocked, pendingAction, showRewardDialog) {
                    showSetSheet.value = true
                }
            }
        }
    )

    IconButton(
        onClick = {
            coroutineScope.launch {
                // The flag flips before toggleFavorite runs, so the icon updates at once and the
                // call gets the new value, for example false becomes true and
                // toggleFavorite(wallpaper, true) follows.
                isFavorite.value = !isFavorite.value
                context.toggleFavorite(wallpaper, isFavorite.value)
            }
        },
        modifier = Modifier.size(48.dp)
    ) {
        // Both the icon and its tint follow isFavorite: filled and AccentRed when true, outlined
        // in the current content color when false.
        Icon(
            painter = painterResource(if (isFavorite.value) R.drawable.ic_favorite else R.drawable.ic_favorite_border),
            contentDescription = "Favorite",
            tint = if (isFavorite.value) AccentRed else LocalContentColor.current
        )
    }

    // remember has no key here, so ShowInfoSheetAction is built once and reused across
    // recompositions.
    IconButton(
        onClick = remember { ShowInfoSheetAction(showInfoSheet) },
        modifier = Modifier.size(48.dp),
        shape = RoundedCornerShape(8.dp)
    ) { BarIcon(R.drawable.ic_info_outline, R.string.action_info) }
}

/** A bar icon with its word under it (the button's square shape keeps the word unclipped). */
@Composable
private fun BarIcon(icon: Int, label: Int) = Column(horizontalAlignment = Alignment.CenterHorizontally) {
    // The icon has no content description because the text under it already names the action.
    Icon(painterResource(icon), null)
    // At 9sp on a single line, the label fits under the icon inside the 48dp button.
    Text(stringResource(label), fontSize = 9.sp, maxLines = 1)
}
