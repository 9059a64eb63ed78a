/*
 * Records a referral key as tracked once the server answers the tracking request with a 2xx
 * status. The key is added to a copy of trackedReferrers, and the whole set is saved under
 * tracked_referrers. A failed call, another status or unparseable JSON leaves the stored set
 * unchanged, so the same key can be sent again.
 */
package com.norrilor.ai.wallpaper.hd.activity

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException

class ReferralTrackCallback(
    private val trackedReferrers: Set<String>,
    private val referralKey: String,
    private val activity: MainActivity
) : Callback {
    override fun onFailure(call: Call, e: IOException) {
    }

    override fun onResponse(call: Call, response: Response) {
        response.use {
            if (response.isSuccessful) {
                try {
                    val res = response.body?.string() ?: "{}"
                    val json = JSONObject(res)
                    val credited = json.optBoolean("credited", false)
                    
                    // Mark this referral as tracked
                    val updatedSet = HashSet(trackedReferrers)
                    updatedSet.add(referralKey)
                    activity.sharedPref.putStringSet("tracked_referrers", updatedSet)
                } catch (e: Exception) {
                }
            }
        }
    }
}
