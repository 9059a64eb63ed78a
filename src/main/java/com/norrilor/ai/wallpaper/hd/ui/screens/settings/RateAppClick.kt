/*
 * Opens the app's store listing through a fixed URL with the package name embedded. If starting
 * the activity throws, for example because nothing can handle the link, a toast is shown instead.
 */
package com.norrilor.ai.wallpaper.hd.ui.screens.settings

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import com.norrilor.ai.wallpaper.hd.R

internal class RateAppClick(
    private val context: Context,
) : () -> Unit {
    override fun invoke() {
        try {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.norrilor.ai.wallpaper.hd")))
        } catch (e: Exception) {
            Toast.makeText(context, context.getString(R.string.no_play_store), Toast.LENGTH_SHORT).show()
        }
    }
}
