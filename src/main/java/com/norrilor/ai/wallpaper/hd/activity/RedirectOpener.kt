/*
 * Acts as the click action for the redirect dialog. It opens redirectUrl with ACTION_VIEW and then
 * closes every activity in this task, so the app gives way to the link.
 */
package com.norrilor.ai.wallpaper.hd.activity

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import com.norrilor.ai.wallpaper.hd.R

class RedirectOpener(
    private val redirectUrl: String,
    private val activity: MainActivity
) : () -> Unit {
    override fun invoke() {
        try {
            val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(redirectUrl))
            activity.startActivity(browserIntent)
            // This runs only after startActivity returns. If no app can handle the URL, a toast is
            // shown instead and the app stays open.
            activity.finishAffinity()
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(
                activity,
                activity.getString(R.string.no_web_browser_found),
                Toast.LENGTH_SHORT
            ).show()
        } catch (e: Exception) {
            Toast.makeText(
                activity,
                activity.getString(R.string.could_not_open_link),
                Toast.LENGTH_SHORT
            ).show()
        }
    }
}
