/*
 * Turns the reply to an AI availability request into a yes/no answer for onResult, and always
 * posts it to the main thread so the callback can touch the UI. A network failure reports true. A
 * successful reply may first store an ad-free end time in activity.sharedPref, then reads
 * ai_available, which defaults to true. An unsuccessful or unparseable reply falls back to the
 * stored credits.
 */
package com.norrilor.ai.wallpaper.hd.activity

import android.os.Handler
import android.os.Looper
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException
import java.time.Instant

class AiTabCheckCallback(
    private val onResult: (Boolean) -> Unit,
    private val activity: MainActivity
) : Callback {
    override fun onFailure(call: Call, e: IOException) {
        Handler(Looper.getMainLooper()).post { onResult(true) }
    }

    override fun onResponse(call: Call, response: Response) {
        response.use {
            var availableFromBackend: Boolean? = null
            if (response.isSuccessful) {
                try {
                    val jsonResponse = response.body?.string() ?: "{}"
                    val json = JSONObject(jsonResponse)
                    
                    // 🔥 SYNC ADS REFERRAL DATA
                    val adsReferral = json.optJSONObject("ads_referral")
                    if (adsReferral != null) {
                        val adFreeUntilStr = adsReferral.optString("ad_free_until", null)
                        if (!adFreeUntilStr.isNullOrEmpty() && adFreeUntilStr != "null") {
                            try {
                                // Instant.parse needs an ISO-8601 instant ending in Z. A bad value
                                // is only logged, so ai_available is still read afterwards.
                                val timeMs = Instant.parse(adFreeUntilStr).toEpochMilli()
                                activity.sharedPref.setAdsFreeUntil(timeMs)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                    availableFromBackend = json.optBoolean("ai_available", true)
                } catch (e: Exception) {}
            }
            // Null means there was no usable backend answer. For example, 0 stored credits gives
            // false and 3 gives true.
            val isAvailable = availableFromBackend ?: (activity.sharedPref.getCredits() > 0)
            Handler(Looper.getMainLooper()).post {
                onResult(isAvailable)
            }
        }
    }
}
