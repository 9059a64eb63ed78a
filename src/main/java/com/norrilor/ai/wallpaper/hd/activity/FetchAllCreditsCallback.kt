/*
 * An OkHttp callback that loads the credit balance and ad-referral state from a JSON reply and
 * pushes them into an ActivitySubscription. On success it saves every value to SharedPref and
 * updates CreditManager, then posts the same values to the activity's fields on the UI thread. On
 * a network failure it only reloads the saved balance. A non-success response returns without
 * changing anything, and a parse error is printed and dropped.
 */
package com.norrilor.ai.wallpaper.hd.activity

import com.norrilor.ai.wallpaper.hd.util.CreditManager
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.json.JSONObject

class FetchAllCreditsCallback(private val subscription: ActivitySubscription) : Callback {
    override fun onFailure(call: Call, e: IOException) {
        // Fall back to the locally stored credit balance
        subscription.runOnUiThread { showStoredCredits(subscription) }
    }

    override fun onResponse(call: Call, response: Response) {
        response.use {
            // Unlike onFailure, an unsuccessful response does not restore the stored balance, so
            // the fields keep whatever they held.
            if (! response.isSuccessful) return
            try {
                // A null body becomes an empty object, so every field below falls back to its
                // default.
                val body = response.body?.string()?: "{}"
                val root = JSONObject(body)
                val newCredits = root.optInt("credit_balance", 0)
                // When ads_referral is absent, each value takes the same default as a missing key
                // would. For example, required and remaining are 5 and the reward lasts 30 days.
                val adsRef = root.optJSONObject("ads_referral")
                val enabled = adsRef?.optBoolean("enabled", false)?: false
                val countryOk = adsRef?.optBoolean("country_eligible", false)?: false
                val required = adsRef?.optInt("shares_required", 5)?: 5
                val successful = adsRef?.optInt("successful_shares", 0)?: 0
                val remaining = adsRef?.optInt("remaining_shares", 5)?: 5
                val durationDays = adsRef?.optInt("reward_duration_days", 30)?: 30
                val adFreeUntilIso = adsRef?.optString("ad_free_until", "")?: ""
                val shareLink = adsRef?.optString("share_link", "")?: ""
                val adsFreeUntilMs = subscription.parseIso8601ToMillis(adFreeUntilIso)
                // Prefs are written here, before the UI post. A later onFailure reads this saved
                // balance back through getCredits.
                // A missing or null ad_free_until leaves a stored ad-free period as it is.
                if (adFreeUntilIso.isNotEmpty() && adFreeUntilIso != "null") subscription.sharedPref!!.setAdsFreeUntil(adsFreeUntilMs)
                subscription.sharedPref!!.saveAdsReferralState(enabled, countryOk, required, successful, remaining, durationDays, shareLink)
                subscription.sharedPref!!.setCredits(newCredits)
                CreditManager.updateCredits(newCredits)
                // The fields are set inside runOnUiThread because OkHttp invokes this callback on
                // a worker thread.
                subscription.runOnUiThread {
                    applyCreditsInfo(subscription, newCredits, enabled, countryOk, required, successful, remaining, durationDays, adsFreeUntilMs, shareLink)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    companion object {
        /**
         * Only the balance is restored; the ad-referral fields keep their current values.
         */
        private fun showStoredCredits(subscription: ActivitySubscription) {
            subscription.pictureBalance = subscription.sharedPref!!.getCredits()
        }

        private fun applyCreditsInfo(
            subscription: ActivitySubscription,
            newCredits: Int,
            enabled: Boolean,
            countryOk: Boolean,
            required: Int,
            successful: Int,
            remaining: Int,
            durationDays: Int,
            adsFreeUntilMs: Long,
            shareLink: String
        ) {
            subscription.pictureBalance = newCredits
            subscription.adsReferralEnabled = enabled
            subscription.adsCountryEligible = countryOk
            subscription.adsSharesRequired = required
            subscription.adsSuccessful = successful
            subscription.adsRemaining = remaining
            subscription.adsRewardDays = durationDays
            subscription.adsAdFreeUntil = adsFreeUntilMs
            subscription.adsShareLink = shareLink
        }
    }
}
