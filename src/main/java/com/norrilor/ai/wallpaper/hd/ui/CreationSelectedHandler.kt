/*
 * Opens a saved creation in the preview. The image is read from the app's private ai_creations
 * folder, decoded, and placed in the shared preview state with its stored title and size. A
 * missing file, a failed decode or a thrown exception each show a short toast and leave the
 * preview untouched.
 */
package com.norrilor.ai.wallpaper.hd.ui

import android.content.Context
import android.graphics.BitmapFactory
import android.widget.Toast

import androidx.compose.runtime.MutableState

import com.norrilor.ai.wallpaper.hd.R

import java.io.File

class CreationSelectedHandler(
    private val context: Context,
    private val previewPayload: MutableState<AiPreviewPayload?>,
) : (AiCreation) -> Unit {
    override fun invoke(creation: AiCreation) {
        val file = File(File(context.filesDir, "ai_creations"), creation.fileName)
        // Checked first so a deleted file gets its own message instead of the generic load
        // failure.
        if (!file.exists()) {
            Toast.makeText(
                context,
                context.getString(R.string.ai_wallpaper_lab_creations_file_missing),
                Toast.LENGTH_SHORT,
            ).show()
            return
        }
        try {
            val bitmap = BitmapFactory.decodeFile(file.absolutePath)
            if (bitmap != null) {
                // Width and height come from the creation record, not from the decoded bitmap.
                previewPayload.value = AiPreviewPayload(
                    bitmap,
                    creation.categoryTitle,
                    creation.width,
                    creation.height,
                )
            } else {
                Toast.makeText(
                    context,
                    context.getString(R.string.ai_wallpaper_lab_creations_load_failed),
                    Toast.LENGTH_SHORT,
                ).show()
            }
        } catch (e: Exception) {
            Toast.makeText(
                context,
                context.getString(R.string.ai_wallpaper_lab_creations_load_failed),
                Toast.LENGTH_SHORT,
            ).show()
        }
    }
}
