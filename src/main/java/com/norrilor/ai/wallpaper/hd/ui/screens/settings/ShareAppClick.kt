/*
 * Builds a plain-text share intent with the app name as subject and a formatted message as body.
 * It then wraps the intent in a system chooser so the user picks the target app.
 */
package com.norrilor.ai.wallpaper.hd.ui.screens.settings

import android.content.Context
import android.content.Intent
import com.norrilor.ai.wallpaper.hd.R

internal class ShareAppClick(
    private val context: Context,
) : () -> Unit {
    override fun invoke() {
        val shareIntent =
            Intent(Intent.ACTION_SEND).apply {
                type = "text/plain"
                putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name))
                putExtra(
                    Intent.EXTRA_TEXT,
                    context.getString(
                        R.string.share_message,
                        "com.norrilor.ai.wallpaper.hd",
                    ),
                )
            }
        context.startActivity(
            Intent.createChooser(
                shareIntent,
                context.getString(R.string.share_via),
            ),
        )
    }
}
