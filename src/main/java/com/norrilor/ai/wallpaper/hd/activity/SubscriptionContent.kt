/*
 * A composable wrapper that renders the given activity's subscription screen.
 */
package com.norrilor.ai.wallpaper.hd.activity

import androidx.compose.runtime.Composable

class SubscriptionContent(private val subscription: ActivitySubscription) {
    @Composable
    fun Content() {
        subscription.SubscriptionScreen()
    }
}
