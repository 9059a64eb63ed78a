/*
 * Holds the app's credit, free-daily, referral and purchase state as process-wide StateFlows,
 * seeded from SharedPref by initialize and then overwritten from the credits info endpoint.
 * initialize must run first, because the network methods return at once while the stored
 * application context is null. The two refresh methods share one loading flag and one start
 * timestamp, so a refresh requested while the flag is set, or a non-forced one within five seconds
 * of the last start, is skipped. Requests and JSON parsing run on the IO dispatcher, while flow
 * updates and cache writes are switched back to the main dispatcher.
 */
package com.norrilor.ai.wallpaper.hd.util

import android.content.Context

import com.norrilor.ai.wallpaper.hd.database.prefs.SharedPref
import com.norrilor.ai.wallpaper.hd.rest.RestAdapter

import java.time.Instant

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

import okhttp3.OkHttpClient
import okhttp3.Request

import org.json.JSONObject

/**
 * Centralized credit manager for the v3 API.
 *
 * Fetches credit info from `/api/v3/credits/info` and caches in [SharedPref].
 * Provides reactive [StateFlow] properties for UI observation.
 */
object CreditManager {

    private const val TAG = "CreditManager"
    /**
     * Minimum gap in milliseconds between the start of one refresh and a later non-forced one. A
     * call 3000 ms after the last start is dropped; one 5000 ms after it goes through.
     */
    private const val MIN_REFRESH_INTERVAL_MS = 5000L

    /**
     * Set by initialize. While it is null, both refresh methods and fetchReferralLink return
     * without doing anything.
     */
    private var appContext: Context? = null
    /**
     * The safe-call writes below become no-ops until initialize has created this.
     */
    private var sharedPref: SharedPref? = null

    // ── State ───────────────────────────────────────────────────
    private val _credits = MutableStateFlow(0)
    /**
     * Starts at 0 and shows the cached balance once initialize runs.
     */
    val credits: StateFlow<Int> = _credits.asStateFlow()

    private val _isLoading = MutableStateFlow(false)
    /**
     * True from the moment a refresh is accepted until its coroutine finishes. It is also the
     * guard that drops overlapping refresh calls.
     */
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()

    private val _freeDailyEligible = MutableStateFlow(false)
    val freeDailyEligible: StateFlow<Boolean> = _freeDailyEligible.asStateFlow()

    private val _freeDailyAmount = MutableStateFlow(0)
    val freeDailyAmount: StateFlow<Int> = _freeDailyAmount.asStateFlow()

    private val _freeDailyCanClaim = MutableStateFlow(false)
    val freeDailyCanClaim: StateFlow<Boolean> = _freeDailyCanClaim.asStateFlow()

    /**
     * Starts true, and parsing also falls back to true when the field is missing, so AI counts as
     * available unless the server says otherwise.
     */
    private val _aiAvailable = MutableStateFlow(true)
    val aiAvailable: StateFlow<Boolean> = _aiAvailable.asStateFlow()

    private val _countryEligible = MutableStateFlow(false)
    val countryEligible: StateFlow<Boolean> = _countryEligible.asStateFlow()

    private val _referralEnabled = MutableStateFlow(false)
    val referralEnabled: StateFlow<Boolean> = _referralEnabled.asStateFlow()

    private val _referralRemaining = MutableStateFlow(0)
    val referralRemaining: StateFlow<Int> = _referralRemaining.asStateFlow()

    /**
     * Starts at 1 and 5, the same fallbacks parsing uses when the referral object or its fields
     * are missing.
     */
    private val _referralCreditsPerShare = MutableStateFlow(1)
    val referralCreditsPerShare: StateFlow<Int> = _referralCreditsPerShare.asStateFlow()

    private val _referralMaxShares = MutableStateFlow(5)
    val referralMaxShares: StateFlow<Int> = _referralMaxShares.asStateFlow()

    private val _referralSuccessful = MutableStateFlow(0)
    val referralSuccessful: StateFlow<Int> = _referralSuccessful.asStateFlow()

    private val _referralTotalCredits = MutableStateFlow(0)
    val referralTotalCredits: StateFlow<Int> = _referralTotalCredits.asStateFlow()

    private val _freeDailyNextClaimTime = MutableStateFlow(0L)
    /**
     * Epoch milliseconds when the next free daily claim opens. 0 means no countdown is known. Only
     * refreshCredits sets it.
     */
    val freeDailyNextClaimTime: StateFlow<Long> = _freeDailyNextClaimTime.asStateFlow()

    private val _hasPurchasedCredits = MutableStateFlow(false)
    val hasPurchasedCredits: StateFlow<Boolean> = _hasPurchasedCredits.asStateFlow()

    private val _playStoreLink = MutableStateFlow("")
    /**
     * Stays empty until fetchReferralLink gets a successful response.
     */
    val playStoreLink: StateFlow<String> = _playStoreLink.asStateFlow()

    /**
     * Wall-clock start time of the latest refresh coroutine, shared by both refresh methods. Its
     * initial 0 lets the first call through.
     */
    private var lastRefreshTime = 0L

    /**
     * A getter, so RestAdapter.getClient is called on every access rather than once.
     */
    private val client: OkHttpClient get() = RestAdapter.getClient("https://backend.example")

    /**
     * SupervisorJob keeps one failing coroutine from cancelling the others. Main makes the code
     * outside withContext blocks run on the main thread. Nothing here cancels this scope.
     */
    private val scope = CoroutineScope(
        SupervisorJob() + Dispatchers.Main
    )

    // ── Init ────────────────────────────────────────────────────
    fun initialize(context: Context) {
        // Keeping the application context rather than the caller's context stops this singleton
        // from holding on to an Activity.
        appContext = context.applicationContext
        sharedPref = SharedPref(context.applicationContext)
        // Shows the last cached balance before any network refresh has finished.
        _credits.value = sharedPref!!.credits
        _hasPurchasedCredits.value = sharedPref?.hasPurchasedCredits ?: false
    }

    /**
     * Sets the flag in memory and in the cache. The next successful refresh replaces both with the
     * server's has_purchased_credits value.
     */
    fun markPurchasedCredits() {
        _hasPurchasedCredits.value = true
        sharedPref?.hasPurchasedCredits = true
    }

    // ── Refresh ─────────────────────────────────────────────────
    fun refreshCredits(force: Boolean = false) {
        // Before initialize, this is a silent no-op.
        val ctx = appContext ?: return
        if (_isLoading.value) return

        val now = System.currentTimeMillis()
        // With the last start at 10000 and now at 13000, the gap of 3000 is under 5000, so the
        // call returns. force skips only this interval check, not the loading check above.
        if (!force && (now - lastRefreshTime) < MIN_REFRESH_INTERVAL_MS) return

        // Set before the launch, so a second call made before the coroutine starts is dropped.
        _isLoading.value = true
        scope.launch {
            // Taken when the coroutine starts, not when the request ends, so failed attempts also
            // start the interval.
            lastRefreshTime = System.currentTimeMillis()

            withContext(Dispatchers.IO) {
                try {
                    // A null device id throws here. The catch below then restores the cached
                    // balance.
                    val deviceId = Tools.getAndroidDeviceId(ctx)!!
                    val countryCode = Tools.getDeviceCountryCode(ctx)
                    val request = Request.Builder()
                        .url("https://backend.example/api/v3/credits/info")
                        .addHeader("X-Device-ID", deviceId)
                        .addHeader("X-Country", countryCode)
                        .build()

                    // execute blocks the thread, which is why this runs inside Dispatchers.IO.
                    val response = client.newCall(request).execute()

                    // A non-success response is closed and leaves every flow unchanged.
                    if (response.isSuccessful) {
                        // A missing body parses as an empty object, so every field below takes its
                        // default.
                        val json = JSONObject(response.body?.string() ?: "{}")
                        val creditBalance = json.optInt("credit_balance", 0)
                        val aiAvail = json.optBoolean("ai_available", true)
                        val ctryEligible = json.optBoolean("country_eligible", false)
                        val hasPurchased = json.optBoolean("has_purchased_credits", false)

                        val freeDaily = json.optJSONObject("free_daily")
                        val fdEligible = freeDaily?.optBoolean("eligible", false) ?: false
                        val fdAmount = freeDaily?.optInt("amount", 0) ?: 0
                        val fdCanClaim = freeDaily?.optBoolean("can_claim", false) ?: false
                        val fdHours = freeDaily?.optInt("hours_until_claim", 0) ?: 0
                        val fdMinutes = freeDaily?.optInt("minutes_until_claim", 0) ?: 0
                        val fdSeconds = freeDaily?.optInt("seconds_until_claim", 0) ?: 0
                        // For 1 h 30 min 15 s: (3600 + 1800 + 15) × 1000 = 5,415,000 ms. The Long
                        // constants keep the arithmetic in Long.
                        val fdTotalMs = (fdHours * 3600L + fdMinutes * 60L + fdSeconds) * 1000L
                        // A deadline is set only when claiming is blocked and the wait is
                        // positive. Otherwise it stays 0.
                        val fdNextClaimTime = if (!fdCanClaim && fdTotalMs > 0) {
                            System.currentTimeMillis() + fdTotalMs
                        } else 0L

                        val referral = json.optJSONObject("referral")
                        val refEnabled = referral?.optBoolean("enabled", false) ?: false
                        val refRemaining = referral?.optInt("remaining_shares", 0) ?: 0
                        val refCreditsPerShare = referral?.optInt("credits_per_share", 1) ?: 1
                        val refMaxShares = referral?.optInt("max_shares", 5) ?: 5
                        val refSuccessful = referral?.optInt("successful_shares", 0) ?: 0
                        val refCreditsEarned = referral?.optInt("credits_earned", 0) ?: 0

                        val adsReferral = json.optJSONObject("ads_referral")
                        // A JSON null can come back from optString as the text "null", so the next
                        // line rejects that as well as empty or missing values.
                        val adFreeUntil = adsReferral?.optString("ad_free_until", null)
                        if (!adFreeUntil.isNullOrEmpty() && adFreeUntil != "null") {
                            try {
                                // Expects an ISO-8601 instant. A parse failure is swallowed, which
                                // keeps the previously stored ad-free deadline.
                                val endMs = Instant.parse(adFreeUntil).toEpochMilli()
                                // This write happens on the IO thread, unlike the credits cache
                                // writes, which are done on Main.
                                sharedPref?.setAdsFreeUntil(endMs)
                            } catch (_: Exception) { }
                        }

                        // All flows are updated together on Main, so collectors never see a mix of
                        // old and new fields from this response.
                        withContext(Dispatchers.Main) {
                            _credits.value = creditBalance
                            _aiAvailable.value = aiAvail
                            _countryEligible.value = ctryEligible
                            _hasPurchasedCredits.value = hasPurchased
                            _freeDailyEligible.value = fdEligible
                            _freeDailyAmount.value = fdAmount
                            _freeDailyCanClaim.value = fdCanClaim
                            _freeDailyNextClaimTime.value = fdNextClaimTime
                            _referralEnabled.value = refEnabled
                            _referralRemaining.value = refRemaining
                            _referralCreditsPerShare.value = refCreditsPerShare
                            _referralMaxShares.value = refMaxShares
                            _referralSuccessful.value = refSuccessful
                            _referralTotalCredits.value = refCreditsEarned

                            // Caches the server balance so the next initialize starts from it.
                            sharedPref?.credits = creditBalance
                            sharedPref?.hasPurchasedCredits = hasPurchased
                        }
                    } else response.close()
                } catch (e: Exception) {
                    // On any exception, only the balance is reset, to the cached value. The other
                    // flows keep their previous values.
                    withContext(Dispatchers.Main) {
                        _credits.value = sharedPref?.credits ?: 0
                    }
                }
            }
            // Runs on Main after the IO block returns. Because exceptions are caught inside that
            // block, it runs on both success and failure.
            _isLoading.value = false
        }
    }

    /**
     * Sends the same request as refreshCredits but skips the free-daily countdown and the ad-free
     * deadline. onComplete gets a balance on every path except before initialize, where it is
     * never called. When skipped for loading or throttling, it is called at once on the caller's
     * thread with the current balance.
     */
    fun refreshCreditsWithCallback(force: Boolean = false, onComplete: ((Int) -> Unit)? = null) {
        val ctx = appContext ?: return
        if (_isLoading.value) { onComplete?.invoke(_credits.value); return }

        val now = System.currentTimeMillis()
        if (!force && (now - lastRefreshTime) < MIN_REFRESH_INTERVAL_MS) {
            onComplete?.invoke(_credits.value)
            return
        }

        // Set before the launch, so a second call made before the coroutine starts is dropped.
        _isLoading.value = true
        scope.launch {
            lastRefreshTime = System.currentTimeMillis()

            withContext(Dispatchers.IO) {
                try {
                    val deviceId = Tools.getAndroidDeviceId(ctx)!!
                    val countryCode = Tools.getDeviceCountryCode(ctx)
                    val request = Request.Builder()
                        .url("https://backend.example/api/v3/credits/info")
                        .addHeader("X-Device-ID", deviceId)
                        .addHeader("X-Country", countryCode)
                        .build()

                    val response = client.newCall(request).execute()
                    if (response.isSuccessful) {
                        val json = JSONObject(response.body?.string() ?: "{}")
                        val creditBalance = json.optInt("credit_balance", 0)
                        val aiAvail = json.optBoolean("ai_available", true)
                        val ctryEligible = json.optBoolean("country_eligible", false)
                        val hasPurchased = json.optBoolean("has_purchased_credits", false)

                        val freeDaily = json.optJSONObject("free_daily")
                        val fdEligible = freeDaily?.optBoolean("eligible", false) ?: false
                        val fdAmount = freeDaily?.optInt("amount", 0) ?: 0
                        val fdCanClaim = freeDaily?.optBoolean("can_claim", false) ?: false

                        val referral = json.optJSONObject("referral")
                        val refEnabled = referral?.optBoolean("enabled", false) ?: false
                        val refRemaining = referral?.optInt("remaining_shares", 0) ?: 0
                        val refCreditsPerShare = referral?.optInt("credits_per_share", 1) ?: 1
                        val refMaxShares = referral?.optInt("max_shares", 5) ?: 5
                        val refSuccessful = referral?.optInt("successful_shares", 0) ?: 0
                        val refCreditsEarned = referral?.optInt("credits_earned", 0) ?: 0

                        withContext(Dispatchers.Main) {
                            _credits.value = creditBalance
                            _aiAvailable.value = aiAvail
                            _countryEligible.value = ctryEligible
                            _hasPurchasedCredits.value = hasPurchased
                            _freeDailyEligible.value = fdEligible
                            _freeDailyAmount.value = fdAmount
                            _freeDailyCanClaim.value = fdCanClaim
                            _referralEnabled.value = refEnabled
                            _referralRemaining.value = refRemaining
                            _referralCreditsPerShare.value = refCreditsPerShare
                            _referralMaxShares.value = refMaxShares
                            _referralSuccessful.value = refSuccessful
                            _referralTotalCredits.value = refCreditsEarned

                            sharedPref?.credits = creditBalance
                            sharedPref?.hasPurchasedCredits = hasPurchased

                            // Called after the flows and cache are updated, so reading credits
                            // inside the callback sees the new balance.
                            onComplete?.invoke(creditBalance)
                        }
                    } else {
                        response.close()
                        // On a non-success response, the callback gets the current balance
                        // unchanged.
                        withContext(Dispatchers.Main) { onComplete?.invoke(_credits.value) }
                    }
                } catch (e: Exception) {
                    // Unlike refreshCredits, this catch leaves the balance flow as it is rather
                    // than reloading it from the cache.
                    e.printStackTrace()
                    withContext(Dispatchers.Main) { onComplete?.invoke(_credits.value) }
                }
            }
            // Cleared on Main after the callback has already run.
            _isLoading.value = false
        }
    }

    /**
     * Updates the flow and the cache together. A later refresh overwrites both with the server
     * balance.
     */
    fun updateCredits(amount: Int) {
        _credits.value = amount
        sharedPref?.credits = amount
    }

    /**
     * Changes only the in-memory flag. The cache and the next-claim time stay as they were until a
     * refresh.
     */
    fun updateFreeDailyState(canClaim: Boolean) {
        _freeDailyCanClaim.value = canClaim
    }

    /**
     * Has no loading flag or throttle, so every call sends a request. Failures are silent and keep
     * the previous link.
     */
    fun fetchReferralLink() {
        val ctx = appContext ?: return
        scope.launch {
            withContext(Dispatchers.IO) {
                try {
                    val deviceId = Tools.getAndroidDeviceId(ctx)!!
                    val request = Request.Builder()
                        .url("https://backend.example/api/v3/referrals/link")
                        .addHeader("X-Device-ID", deviceId)
                        .build()
                    val response = client.newCall(request).execute()
                    if (response.isSuccessful) {
                        val json = JSONObject(response.body?.string() ?: "{}")
                        // Falls back to an empty string when the field is missing, which leaves
                        // the link looking unset.
                        val link = json.optString("play_store_link", "")
                        withContext(Dispatchers.Main) {
                            _playStoreLink.value = link
                        }
                    } else response.close()
                } catch (e: Exception) { }
            }
        }
    }
}
