/*
 * Wraps the purchase of the 10-credit pack as a no-argument callback that click handlers can hold.
 * It binds the context, product details, billing helper and preferences needed to start the
 * purchase later.
 */
package com.norrilor.ai.wallpaper.hd.ui

import android.content.Context
import com.android.billingclient.api.ProductDetails
import com.norrilor.ai.wallpaper.hd.database.prefs.SharedPref
import com.norrilor.ai.wallpaper.hd.util.BillingUtils

internal class BuyCredits10Action(
    private val context: Context,
    private val credit10: ProductDetails,
    private val billingUtils: BillingUtils,
    private val sharedPref: SharedPref
) : () -> Unit {
    override fun invoke() {
        // The amount and the string id are separate literals, so changing this pack means updating
        // both.
        buyCreditPack(context, 10, credit10, "credits_10", billingUtils, sharedPref)
    }
}
