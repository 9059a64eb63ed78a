/*
 * Opens the stored "more apps" URL in a view activity. As a () -> Unit it serves directly as a
 * click handler, and a null or empty URL makes the click do nothing.
 */
package com.norrilor.ai.wallpaper.hd.ui.screens.settings

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.norrilor.ai.wallpaper.hd.database.prefs.SharedPref

internal class MoreAppsClick(
    private val sharedPref: SharedPref,
    private val context: Context,
) : () -> Unit {
    override fun invoke() {
        val moreAppsUrl = sharedPref.moreAppsUrl
        if (!moreAppsUrl.isNullOrEmpty()) {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(moreAppsUrl)))
        }
    }
}
