/*
 * Opens the stored privacy-policy URL when invoked as a click handler. A toast is shown instead in
 * either failure case: no URL is configured, or launching the view intent throws.
 */
package com.norrilor.ai.wallpaper.hd.ui.screens.settings

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import com.norrilor.ai.wallpaper.hd.R
import com.norrilor.ai.wallpaper.hd.database.prefs.SharedPref

internal class PrivacyPolicyClick(
    private val sharedPref: SharedPref,
    private val context: Context,
) : () -> Unit {
    override fun invoke() {
        val privacyPolicy = sharedPref.privacyPolicy
        if (!privacyPolicy.isNullOrEmpty()) {
            try {
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(privacyPolicy)))
            } catch (e: Exception) {
                Toast.makeText(context, context.getString(R.string.no_browser_found), Toast.LENGTH_SHORT).show()
            }
        } else {
            Toast.makeText(context, context.getString(R.string.no_privacy_policy), Toast.LENGTH_SHORT).show()
        }
    }
}
