/*
 * Shows a remote image in a cropping view, lets the user crop it, then offers home, lock or both
 * targets in a bottom sheet and applies the cropped bitmap through WallpaperHelper. The image is
 * fetched with Glide on the IO dispatcher and handed to the CropImageView on the main thread.
 * Compose state ties the steps together: the view reference captured in the update callback feeds
 * the check button, which stores the crop and opens the sheet. The sheet's choice then starts a
 * background apply while a spinner covers the screen. The sheet can only appear after a crop has
 * produced a bitmap.
 */
package com.norrilor.ai.wallpaper.hd.ui.screens.wallpaper

import android.content.Context
import android.graphics.Bitmap
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.Target
import com.canhub.cropper.CropImageView
import com.norrilor.ai.wallpaper.hd.R
import com.norrilor.ai.wallpaper.hd.model.Wallpaper
import com.norrilor.ai.wallpaper.hd.ui.theme.kawaiiDeepPink
import com.norrilor.ai.wallpaper.hd.ui.theme.kawaiiPink
import com.norrilor.ai.wallpaper.hd.util.WallpaperHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CropWallpaperScreen(imageUrl: String?, onBack: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Held in state so the floating button's click can read the current crop. It is filled from
    // the AndroidView update callback rather than the factory.
    var cropImageView by remember { mutableStateOf<CropImageView?>(null) }
    var showSetSheet by remember { mutableStateOf(false) }
    // Snapshot of the crop taken at click time, so the sheet and the background apply use that
    // bitmap even if the view changes afterwards.
    var croppedBitmap by remember { mutableStateOf<Bitmap?>(null) }
    // True from the moment an option is picked until the apply job returns on the main thread.
    // While it is true, the progress spinner is drawn over the cropper.
    var isSetting by remember { mutableStateOf(false) }

    Scaffold(
        floatingActionButton = {
            FloatingActionButton(onClick = {
                val bmp = cropImageView?.croppedImage
                if (bmp != null) {
                    // When croppedImage is null, for example because no image has loaded yet, the
                    // click does nothing and the sheet stays closed.
                    croppedBitmap = bmp
                    showSetSheet = true
                }
            }, containerColor = kawaiiDeepPink, contentColor = Color.White) {
                Icon(Icons.Default.Check, null)
            }
        }
    ) { padding ->
        Box(modifier = Modifier.padding(padding).fillMaxSize().background(Color.Black)) {
            // The factory runs when the view is created. The load is launched in the composition's
            // coroutine scope, so it is cancelled if the screen leaves composition.
            AndroidView(factory = { ctx ->
                CropImageView(ctx).apply {
                    setFixedAspectRatio(false)
                }.also { view ->
                    // Load the full-size image off the main thread, then hand it to the cropper
                    scope.launch(Dispatchers.IO) {
                        try {
                            // SIZE_ORIGINAL asks Glide for the full-resolution bitmap, and get()
                            // blocks until it arrives, which is why this runs on Dispatchers.IO.
                            // Any failure, including one caused by a null imageUrl, lands in the
                            // catch block and leaves the cropper empty.
                            val bmp = Glide.with(ctx).asBitmap().load(imageUrl).submit(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get()
                            // setImageBitmap touches the view, so it is switched back to the main
                            // thread.
                            withContext(Dispatchers.Main) { view.setImageBitmap(bmp) }
                        } catch (e: Exception) { e.printStackTrace() }
                    }
                }
            }, modifier = Modifier.fillMaxSize(), update = { cropImageView = it })

            if (isSetting) {
                CircularProgressIndicator(modifier = Modifier.align(Alignment.Center), color = kawaiiPink)
            }
        }

        // Both conditions are needed: dismissing the sheet clears only showSetSheet, while
        // croppedBitmap keeps the last crop.
        if (showSetSheet && croppedBitmap != null) {
            ModalBottomSheet(onDismissRequest = { showSetSheet = false }) {
                CropSetWallpaperSheet(
                    wallpaper = Wallpaper(),
                    onOption = { opt ->
                        showSetSheet = false
                        isSetting = true
                        scope.launch(Dispatchers.IO) {
                            // Applying runs on IO, and isSetting is cleared only after it returns.
                            setWallpaperBg(context, croppedBitmap!!, opt)
                            withContext(Dispatchers.Main) {
                                isSetting = false
                                Toast.makeText(context, R.string.setting_lockscreen_successful, Toast.LENGTH_SHORT).show()
                            }
                        }
                    }
                )
            }
        }
    }
}

/**
 * Each button closes over a fixed mode code, 1 for Home Screen, 2 for Lock Screen and 3 for Both,
 * and passes it to onOption, which forwards it to setWallpaperBg.
 */
@Composable
private fun CropSetWallpaperSheet(wallpaper: Wallpaper, onOption: (Int) -> Unit) {
    Column(
        modifier = Modifier.padding(24.dp).fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(stringResource(R.string.set_wallpaper), color = kawaiiDeepPink, fontSize = 20.sp)
        Spacer(modifier = Modifier.height(20.dp))
        Button(onClick = { onOption(1) }, modifier = Modifier.fillMaxWidth()) {
            Text("Home Screen")
        }
        Spacer(modifier = Modifier.height(8.dp))
        Button(onClick = { onOption(2) }, modifier = Modifier.fillMaxWidth()) {
            Text("Lock Screen")
        }
        Spacer(modifier = Modifier.height(8.dp))
        Button(onClick = { onOption(3) }, modifier = Modifier.fillMaxWidth()) {
            Text("Both")
        }
        Spacer(modifier = Modifier.height(24.dp))
    }
}

/**
 * Passes the mode code through unchanged to WallpaperHelper.applyWallpaper and runs on whatever
 * thread calls it, here the IO dispatcher.
 */
private fun setWallpaperBg(context: Context, bitmap: Bitmap, mode: Int) {
    WallpaperHelper.applyWallpaper(context, bitmap, mode)
}
