/*
 * Handles the server's reply to a daily-credits claim on OkHttp's background thread. On success it
 * reads the JSON body, saves credit_balance to SharedPref and CreditManager, then posts a refresh
 * and a toast to the UI thread. A failed call or a non-2xx status shows a network-error toast and
 * refreshes. If context is not an Activity, every path returns before touching the UI.
 */
package com.norrilor.ai.wallpaper.hd.ui

import android.app.Activity
import android.content.Context
import android.widget.Toast

import com.norrilor.ai.wallpaper.hd.R
import com.norrilor.ai.wallpaper.hd.database.prefs.SharedPref
import com.norrilor.ai.wallpaper.hd.util.CreditManager

import java.io.IOException

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

import org.json.JSONObject

/**
 * Callback for the daily credits request.
 */
class ClaimDailyCreditsCallback(
    private val context: Context,
    private val sharedPref: SharedPref
) : Callback {

    override fun onFailure(call: Call, e: IOException) {
        // Without an Activity there is no runOnUiThread, so the failure is dropped with no toast
        // and no refresh.
        val activity = context as? Activity ?: return
        activity.runOnUiThread {
            Toast.makeText(context, context.getString(R.string.network_connection_error), Toast.LENGTH_SHORT).show()
            CreditManager.refreshCredits(true)
        }
    }

    override fun onResponse(call: Call, response: Response) {
        // use closes the response on every path, including the early return on the next line.
        response.use {
            val activity = context as? Activity ?: return
            if (it.isSuccessful) {
                try {
                    // A null body becomes an empty object, so both optInt calls below fall back to
                    // 0.
                    val body = it.body?.string() ?: "{}"
                    val json = JSONObject(body)
                    // Missing keys give 0: a body of {"credited":5} shows 5 credits rewarded but
                    // stores a balance of 0.
                    val credited = json.optInt("credited", 0)
                    val creditBalance = json.optInt("credit_balance", 0)
                    // Both stores are written on the background thread, before the UI block is
                    // posted.
                    sharedPref.setCredits(creditBalance)
                    CreditManager.updateCredits(creditBalance)
                    activity.runOnUiThread {
                        CreditManager.refreshCredits(true)
                        // Zero or negative credited shows the already-claimed message instead of
                        // an amount.
                        if (credited > 0) {
                            Toast.makeText(context, context.getString(R.string.total_credits_rewarded, credited), Toast.LENGTH_SHORT).show()
                        }  else {
                            Toast.makeText(context, context.getString(R.string.daily_credits_claimed), Toast.LENGTH_SHORT).show()
                        }
                    }
                } catch (e: Exception) {
                    // A body that is not valid JSON lands here; it gets no toast, only the
                    // refresh.
                    e.printStackTrace()
                    activity.runOnUiThread {
                        CreditManager.refreshCredits(true)
                    }
                }
            } else {
                // A non-2xx status is reported with the same toast as onFailure.
                activity.runOnUiThread {
                    Toast.makeText(context, context.getString(R.string.network_connection_error), Toast.LENGTH_SHORT).show()
                    CreditManager.refreshCredits(true)
                }
            }
        }
    }
}
