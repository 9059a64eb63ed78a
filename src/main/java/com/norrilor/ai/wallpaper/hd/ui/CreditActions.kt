/*
 * Starts two credit operations from the UI: a daily free-credit claim sent as an HTTP POST, and a
 * credit-pack purchase handed to Play Billing. Both return at once, and their outcomes arrive
 * later through callbacks.
 */
package com.norrilor.ai.wallpaper.hd.ui

import android.app.Activity
import android.content.Context
import android.widget.Toast
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ProductDetails
import com.norrilor.ai.wallpaper.hd.R
import com.norrilor.ai.wallpaper.hd.database.prefs.SharedPref
import com.norrilor.ai.wallpaper.hd.rest.RestAdapter
import com.norrilor.ai.wallpaper.hd.util.BillingUtils
import com.norrilor.ai.wallpaper.hd.util.Tools
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/** Asks the credits server for today's free credits; ClaimDailyCreditsCallback shows the outcome. */
fun claimDailyCredits(context: Context, sharedPref: SharedPref) {
    // The elvis operators keep both headers on the request even when the id or country lookup
    // returns null.
    val request = Request.Builder()
        .url("https://backend.example/api/v3/credits/daily/claim")
        .addHeader("X-Device-ID", Tools.getAndroidDeviceId(context) ?: "")
        .addHeader("X-Country", Tools.getDeviceCountryCode(context) ?: "")
        .post("{}".toRequestBody("application/json".toMediaType()))
        .build()
    // enqueue queues the call on OkHttp's dispatcher and returns immediately, so this function
    // never blocks or reports the result itself.
    RestAdapter.getClient("https://backend.example").newCall(request).enqueue(ClaimDailyCreditsCallback(context, sharedPref))
}

/** Opens Play's purchase sheet for a credit pack; BillingUtils adds the credits once Play confirms it. */
fun buyCreditPack(context: Context, credits: Int, productDetails: ProductDetails, productId: String, billingUtils: BillingUtils, sharedPref: SharedPref) {
    // If the context is not an Activity, the function returns silently and no sheet or toast
    // appears.
    val activity = context as? Activity ?: return
    val result = billingUtils.purchaseCreditPack(activity, productDetails, credits)
    // This checks only whether the purchase flow could be launched; the purchase outcome itself
    // comes later.
    if (result.responseCode != BillingClient.BillingResponseCode.OK) {
        Toast.makeText(context, R.string.subscription_billing_unavailable, Toast.LENGTH_SHORT).show()
    }
}
