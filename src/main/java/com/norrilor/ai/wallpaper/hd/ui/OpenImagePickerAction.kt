package com.norrilor.ai.wallpaper.hd.ui

import android.net.Uri

import androidx.activity.compose.ManagedActivityResultLauncher

class OpenImagePickerAction(
    private val launcher: ManagedActivityResultLauncher<String, Uri?>,
) : () -> Unit {
    override fun invoke() {
        // The MIME filter limits the picker to images of any format.
        launcher.launch("image/*")
    }
}
