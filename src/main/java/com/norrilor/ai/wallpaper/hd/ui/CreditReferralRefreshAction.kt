/*
 * A singleton no-argument callback that asks CreditManager to refresh credits.
 */
package com.norrilor.ai.wallpaper.hd.ui

import com.norrilor.ai.wallpaper.hd.util.CreditManager

internal object CreditReferralRefreshAction : () -> Unit {
    override fun invoke() {
        CreditManager.refreshCredits()
    }
}
