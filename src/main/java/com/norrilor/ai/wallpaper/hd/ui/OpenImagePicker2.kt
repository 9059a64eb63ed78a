package com.norrilor.ai.wallpaper.hd.ui

import android.net.Uri

import androidx.activity.compose.ManagedActivityResultLauncher

class OpenImagePicker2(
    private val launcher: ManagedActivityResultLauncher<String, Uri?>,
) : () -> Unit {
    override fun invoke() {
        // A separate launcher, so this pick reaches its own result callback.
        launcher.launch("image/*")
    }
}
