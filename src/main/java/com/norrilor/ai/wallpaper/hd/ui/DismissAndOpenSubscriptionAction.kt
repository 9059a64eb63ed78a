/*
 * A callback that runs the caller's dismiss handler and then starts the subscription activity from
 * the given context.
 */
package com.norrilor.ai.wallpaper.hd.ui

import android.content.Context
import android.content.Intent
import com.norrilor.ai.wallpaper.hd.activity.ActivitySubscription

internal class DismissAndOpenSubscriptionAction(
    private val onDismiss: () -> Unit,
    private val context: Context
) : () -> Unit {
    override fun invoke() {
        // Dismiss runs first, so the current UI is closed before the new activity starts.
        onDismiss()
        context.startActivity(Intent(context, ActivitySubscription::class.java))
    }
}
