/*
 * Opens the ActivitySubscription screen through an explicit intent started from the stored
 * context, with no extras or flags.
 */
package com.norrilor.ai.wallpaper.hd.ui

import android.content.Context
import android.content.Intent

import com.norrilor.ai.wallpaper.hd.activity.ActivitySubscription

class OpenSubscriptionAction(
    private val context: Context,
) : () -> Unit {
    override fun invoke() {
        context.startActivity(Intent(context, ActivitySubscription::class.java))
    }
}
