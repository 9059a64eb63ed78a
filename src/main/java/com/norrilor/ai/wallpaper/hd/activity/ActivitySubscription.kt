/*
 * Builds the premium screen in Compose from observable state fields of the activity. onCreate
 * seeds the credit and referral fields from SharedPref, starts BillingUtils and its plan query,
 * sets the content, and only then asks the credits server for fresh values, so the cached numbers
 * show first and are replaced when the reply arrives. The plan callbacks fill plans or set
 * plansError, and every change to these fields redraws the screen. Premium status and the billing
 * connection state arrive as flows collected in SubscriptionScreen. Taps go to BillingUtils to
 * subscribe or restore, or out through a share chooser, and onDestroy closes the billing
 * connection.
 */
package com.norrilor.ai.wallpaper.hd.activity

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.clickable
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.norrilor.ai.wallpaper.hd.R
import com.norrilor.ai.wallpaper.hd.database.prefs.SharedPref
import com.norrilor.ai.wallpaper.hd.rest.RestAdapter
import com.norrilor.ai.wallpaper.hd.ui.components.KawaiiButton
import com.norrilor.ai.wallpaper.hd.ui.components.KawaiiCard
import com.norrilor.ai.wallpaper.hd.ui.components.KawaiiLoading
import com.norrilor.ai.wallpaper.hd.ui.theme.KawaiiAppTheme
import com.norrilor.ai.wallpaper.hd.util.BillingUtils
import com.norrilor.ai.wallpaper.hd.util.Tools
import java.text.DateFormat
import java.time.Instant
import java.util.Date
import okhttp3.Request

/** Premium plans through Google Play, the credit balance and the share-for-ad-free progress. */
class ActivitySubscription : ComponentActivity() {

    /**
     * Assigned in onCreate before setContent, so the composables that read it run only after it is
     * set.
     */
    var sharedPref: SharedPref? = null
    /**
     * Created in onCreate; onDestroy relies on it being initialised to end the billing connection.
     */
    lateinit var billingUtils: BillingUtils

    val kawaiiPink: Color = com.norrilor.ai.wallpaper.hd.ui.theme.kawaiiPink
    val kawaiiMint = Color(0xFF98E8C8)

    // Written by FetchAllCreditsCallback on the UI thread
    var pictureBalance by mutableStateOf(0)
    /**
     * These defaults (5 shares, 30 days) hold only until onCreate overwrites each field from
     * SharedPref.
     */
    var adsReferralEnabled by mutableStateOf(false)
    var adsCountryEligible by mutableStateOf(false)
    var adsSharesRequired by mutableStateOf(5)
    var adsSuccessful by mutableStateOf(0)
    var adsRemaining by mutableStateOf(5)
    var adsRewardDays by mutableStateOf(30)
    var adsAdFreeUntil by mutableStateOf(0L)
    var adsShareLink by mutableStateOf("")

    /**
     * An empty list while plansError is false makes the screen show a loading indicator.
     */
    private var plans by mutableStateOf<List<ProductDetails>>(emptyList())
    private var plansError by mutableStateOf(false)

    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)
        Tools.applyTheme(this)
        val pref = SharedPref(this)
        sharedPref = pref
        pictureBalance = pref.credits
        adsReferralEnabled = pref.adsRefEnabled
        adsCountryEligible = pref.adsRefCountryEligible
        adsSharesRequired = pref.adsRefSharesRequired
        adsSuccessful = pref.adsRefSuccessfulShares
        adsRemaining = pref.adsRefRemainingShares
        adsRewardDays = pref.adsRefRewardDays
        adsAdFreeUntil = pref.adsFreeUntil
        // A missing link becomes empty, which hides the share button in AdsReferralCard.
        adsShareLink = pref.adsRefShareLink ?: ""

        billingUtils = BillingUtils(this, pref)
        // The toast only announces activation; the premium line on screen follows SharedPref's
        // premium flow instead.
        billingUtils.setOnPremiumActivated {
            Toast.makeText(this, R.string.subscription_premium_active, Toast.LENGTH_SHORT).show()
        }
        // Each callback writes a state field, so a result or an error redraws the plan area.
        billingUtils.queryPlans(object : BillingUtils.DetailsCallback {
            override fun onDetails(plans: List<ProductDetails>) { this@ActivitySubscription.plans = plans }
            override fun onDetailsError(responseCode: Int) { plansError = true }
        })

        setContent {
            KawaiiAppTheme(darkTheme = isDark(pref.themeMode)) {
                SubscriptionContent(this).Content()
            }
        }
        // Called after setContent so the first frame uses the cached values while the request is
        // under way.
        fetchAllCredits()
    }

    override fun onDestroy() {
        // Closed before super.onDestroy so the billing client does not outlive the activity.
        billingUtils.endConnection()
        super.onDestroy()
    }

    /** Reads the balance and the ads-referral state for this device from the credits server. */
    fun fetchAllCredits() {
        // A missing device id or country code is sent as an empty header value rather than leaving
        // the header out.
        val request = Request.Builder()
            .url("https://backend.example/api/v3/credits/info")
            .addHeader("X-Device-ID", Tools.getAndroidDeviceId(this) ?: "")
            .addHeader("X-Country", Tools.getDeviceCountryCode(this) ?: "")
            .build()
        // enqueue runs the call asynchronously, so onCreate returns at once and
        // FetchAllCreditsCallback receives this activity to update its fields.
        RestAdapter.getClient("https://backend.example").newCall(request).enqueue(FetchAllCreditsCallback(this))
    }

    /** Epoch millis of an ISO-8601 instant such as 2026-01-31T10:00:00Z; 0 when it cannot be read. */
    fun parseIso8601ToMillis(s: String): Long = try {
        Instant.parse(s).toEpochMilli()
    } catch (e: Exception) {
        // A blank or malformed string gives 0; stored as adsAdFreeUntil, 0 is never later than
        // now, so the ad-free date stays hidden.
        0L
    }

    /**
     * Composable because the system case calls isSystemInDarkTheme; modes 1 and 2 override it as
     * in the category screen.
     */
    @Composable
    private fun isDark(mode: Int): Boolean = when (mode) {
        1 -> false
        2 -> true
        else -> isSystemInDarkTheme()
    }

    @Composable
    fun SubscriptionScreen() {
        // Collected as state so the premium line appears or disappears as soon as the flow emits.
        val isPremium by SharedPref.getPremiumFlow().collectAsState()
        val billingState by billingUtils.state.collectAsState()
        val dark = isDark(sharedPref!!.themeMode)
        // Runs from 0 to 20 over 900 ms and back again, so one full swing takes 1.8 s and repeats
        // for as long as the screen is shown.
        val bounce = rememberInfiniteTransition(label = "bounce").animateFloat(
            initialValue = 0f, targetValue = 20f,
            animationSpec = infiniteRepeatable(tween(900), RepeatMode.Reverse), label = "bounce"
        )
        Surface(color = MaterialTheme.colorScheme.background) {
            Column(
                modifier = Modifier.systemBarsPadding().verticalScroll(rememberScrollState()).padding(16.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                Box(Modifier.fillMaxWidth()) {
                    IconButton(onClick = { finish() }, modifier = Modifier.align(Alignment.TopEnd).size(40.dp)) {
                        SubscriptionScreenCloseIcon(kawaiiPink)()
                    }
                }
                Box(Modifier.graphicsLayer(SubscriptionScreenBounceLayer(bounce))) {
                    SubscriptionScreenAccentIcon(kawaiiPink).Content()
                }
                Text(stringResource(R.string.subscription_title), style = MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.Bold)
                // The test tag lets UI tests find the balance text; pictureBalance is formatted
                // into the string resource.
                Text(stringResource(R.string.subscription_credit_balance, pictureBalance), modifier = Modifier.testTag("credit_balance"),
                    color = MaterialTheme.colorScheme.onBackground, style = MaterialTheme.typography.titleMedium)
                if (isPremium) {
                    Text(stringResource(R.string.subscription_premium_active), color = kawaiiPink, fontWeight = FontWeight.Bold)
                }
                when {
                    // Checked first, so an unavailable billing connection or a failed query shows
                    // the message instead of an endless loading indicator.
                    billingState == BillingUtils.STATE_UNAVAILABLE || plansError ->
                        Text(stringResource(R.string.subscription_billing_unavailable), modifier = Modifier.testTag("billing_unavailable"),
                            color = MaterialTheme.colorScheme.onSurfaceVariant)
                    plans.isEmpty() -> KawaiiLoading(32.dp)
                    else -> plans.forEach { plan -> PlanCard(plan, dark) }
                }
                // Both flags must be true; either one false hides the whole referral card.
                if (adsReferralEnabled && adsCountryEligible) AdsReferralCard()
                TextButton(onClick = { restore() }) { Text(stringResource(R.string.subscription_restore)) }
            }
        }
    }

    @Composable
    private fun PlanCard(plan: ProductDetails, dark: Boolean) {
        // Takes the first offer and the last pricing phase of that offer, so when the offer starts
        // with an introductory phase, the price shown is that of the phase after it.
        val phase = plan.subscriptionOfferDetails?.firstOrNull()?.pricingPhases?.pricingPhaseList?.lastOrNull()
        // Only the ISO-8601 period "P1Y" counts as yearly; any other period, or none, gets the
        // monthly label.
        val period = if (phase?.billingPeriod == "P1Y") R.string.subscription_period_year else R.string.subscription_period_month
        KawaiiCard(modifier = Modifier.fillMaxWidth().height(150.dp).clickable { billingUtils.subscribe(this, plan) }) {
            // The first argument is true only for the product id "premium_yearly"; a missing price
            // is passed as an empty string.
            KawaiiSubscriptionCardContent(
                plan.productId == "premium_yearly", this@ActivitySubscription, plan.name, phase?.formattedPrice ?: "",
                stringResource(period), dark, plan.description, ActivitySubscriptionLambdas.bestValueBadge
            )()
        }
    }

    @Composable
    private fun AdsReferralCard() {
        KawaiiCard(modifier = Modifier.fillMaxWidth()) {
            Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Text(stringResource(R.string.subscription_referral_title), fontWeight = FontWeight.Bold)
                Text(stringResource(R.string.subscription_referral_reward, adsSharesRequired, adsRewardDays))
                Text(stringResource(R.string.subscription_referral_progress, adsSuccessful, adsSharesRequired), modifier = Modifier.testTag("referral_progress"))
                // Guards against division by zero: 2 of 5 shares gives 0.4, while 0 required
                // shares gives 0.
                LinearProgressIndicator(
                    progress = { if (adsSharesRequired > 0) adsSuccessful.toFloat() / adsSharesRequired else 0f },
                    modifier = Modifier.fillMaxWidth(), color = kawaiiMint
                )
                // Shown only while the ad-free end time lies in the future, formatted with the
                // default locale's date style.
                if (adsAdFreeUntil > System.currentTimeMillis()) {
                    Text(stringResource(R.string.subscription_ad_free_until, DateFormat.getDateInstance().format(Date(adsAdFreeUntil))))
                }
                if (adsShareLink.isNotEmpty()) {
                    KawaiiButton(text = stringResource(R.string.subscription_share), onClick = { shareLink() }, modifier = Modifier.fillMaxWidth())
                }
            }
        }
    }

    private fun shareLink() {
        // Sends the link as plain text, and the chooser lets the user pick the target app each
        // time.
        val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, adsShareLink)
        startActivity(Intent.createChooser(send, getString(R.string.subscription_share)))
    }

    private fun restore() {
        // A restored purchase triggers nothing on this screen; only the nothing-to-restore case
        // shows a toast.
        billingUtils.restorePurchases(object : BillingUtils.RestoreCallback {
            override fun onRestored(purchase: Purchase) {}
            override fun onNothingToRestore() {
                // When the connection is ready, the message says nothing was found; otherwise the
                // empty result is put down to billing being unavailable.
                val msg = if (billingUtils.state.value == BillingUtils.STATE_READY) R.string.subscription_nothing_to_restore
                    else R.string.subscription_billing_unavailable
                Toast.makeText(this@ActivitySubscription, msg, Toast.LENGTH_SHORT).show()
            }
        })
    }
}
