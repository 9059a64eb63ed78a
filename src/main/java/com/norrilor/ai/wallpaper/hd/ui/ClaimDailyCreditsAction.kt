/*
 * Wraps daily credit claiming as a no-argument callback bound to a fixed context and preferences
 * store.
 */
package com.norrilor.ai.wallpaper.hd.ui

import android.content.Context
import com.norrilor.ai.wallpaper.hd.database.prefs.SharedPref

internal class ClaimDailyCreditsAction(
    private val context: Context,
    private val sharedPref: SharedPref,
) : () -> Unit {
    override fun invoke() {
        claimDailyCredits(context, sharedPref)
    }
}
