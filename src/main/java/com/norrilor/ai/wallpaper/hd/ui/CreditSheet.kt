/*
 * Shows a bottom sheet where the user can claim free credits, follow referral progress and buy
 * credit packs. On entering composition it asks Play for pack details and has CreditManager
 * refresh credits and fetch the referral link. CreditManager's flows then drive everything shown,
 * so the sheet recomposes as those values change. A coroutine ticks a countdown while the daily
 * claim is locked. Each pack row turns its Play product details into a purchase action, and the
 * billing connection is closed when the sheet leaves composition.
 */
package com.norrilor.ai.wallpaper.hd.ui

import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.android.billingclient.api.ProductDetails
import com.norrilor.ai.wallpaper.hd.R
import com.norrilor.ai.wallpaper.hd.database.prefs.SharedPref
import com.norrilor.ai.wallpaper.hd.ui.components.ReferralProgressCard
import com.norrilor.ai.wallpaper.hd.ui.theme.kawaiiDeepPink
import com.norrilor.ai.wallpaper.hd.util.BillingUtils
import com.norrilor.ai.wallpaper.hd.util.CreditManager
import kotlinx.coroutines.delay

/** The AI tab's credit sheet: balance, daily free credits, referral card and credit packs. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CreditSheet(sharedPref: SharedPref, onDismiss: () -> Unit) {
    val context = LocalContext.current
    // remember has no keys, so one BillingUtils serves this sheet for as long as it stays
    // composed.
    val billingUtils = remember { BillingUtils(context, sharedPref) }
    // Stays empty until Play answers, and on a query error it stays empty for good. Until then
    // every pack row shows no price and a tap only shows the unavailable toast.
    val packs = remember { mutableStateOf<Map<String, ProductDetails>>(emptyMap()) }
    val countdownText = remember { mutableStateOf("") }
    val credits = CreditManager.credits.collectAsState()
    val dailyEligible = CreditManager.freeDailyEligible.collectAsState()
    val dailyAmount = CreditManager.freeDailyAmount.collectAsState()
    val canClaim = CreditManager.freeDailyCanClaim.collectAsState()
    val nextClaim = CreditManager.freeDailyNextClaimTime.collectAsState()
    val referralEnabled = CreditManager.referralEnabled.collectAsState()
    val link = CreditManager.playStoreLink.collectAsState()

    // Because billingUtils never changes, this block runs once per visit to the sheet, and
    // onDispose pairs the query with endConnection.
    DisposableEffect(billingUtils) {
        billingUtils.queryCreditPacks(object : BillingUtils.CreditPackDetailsCallback {
            override fun onCreditPacks(found: Map<String, ProductDetails>) { packs.value = found }
            override fun onCreditPacksError(responseCode: Int) {}
        })
        CreditManager.refreshCredits(true)
        CreditManager.fetchReferralLink()
        onDispose { billingUtils.endConnection() }
    }
    // The effect restarts whenever either value changes, and the loop stops once a claim is
    // allowed or the next claim time has passed. Example: 3,725 s left gives 3725/3600 = 1,
    // 3725/60%60 = 2 and 3725%60 = 5, so the text is "01:02:05". Hours are not wrapped, so 90,000
    // s shows "25:00:00". Integer division truncates, so 999 ms left shows "00:00:00".
    LaunchedEffect(canClaim.value, nextClaim.value) {
        while (!canClaim.value && nextClaim.value > System.currentTimeMillis()) {
            val secondsLeft = (nextClaim.value - System.currentTimeMillis()) / 1000
            countdownText.value = "%02d:%02d:%02d".format(secondsLeft / 3600, secondsLeft / 60 % 60, secondsLeft % 60)
            delay(1000)
        }
    }

    ModalBottomSheet(onDismissRequest = onDismiss) {
        Column(
            Modifier.fillMaxWidth().verticalScroll(rememberScrollState()).padding(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Text(stringResource(R.string.get_credit), style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold)
            Text(stringResource(R.string.subscription_credit_balance, credits.value), style = MaterialTheme.typography.titleMedium)
            // Eligibility decides whether the block appears at all, while canClaim only enables or
            // disables the button.
            if (dailyEligible.value) {
                Button(
                    onClick = ClaimDailyCreditsAction(context, sharedPref), enabled = canClaim.value,
                    modifier = Modifier.fillMaxWidth(),
                ) { DailyCreditAmountText(dailyAmount.value)(this) }
                // The row gets the State object rather than its string, so it reads each new tick.
                if (!canClaim.value) DailyCreditCountdownRow(countdownText)()
            }
            if (referralEnabled.value) {
                // These collectAsState calls are made only while referrals are enabled, so the
                // subscriptions start and stop with that flag.
                val remaining = CreditManager.referralRemaining.collectAsState().value
                ReferralProgressCard(
                    totalSlots = CreditManager.referralMaxShares.collectAsState().value,
                    completedSlots = CreditManager.referralSuccessful.collectAsState().value,
                    title = stringResource(R.string.ai_wallpaper_lab_invite_button),
                    description = stringResource(
                        R.string.credit_referral_description, CreditManager.referralCreditsPerShare.collectAsState().value, link.value,
                    ),
                    buttonText = stringResource(R.string.credit_referral_refresh),
                    onButtonClick = CreditReferralRefreshAction,
                    onShareClick = ShareAppAction(context),
                    isButtonEnabled = remaining > 0,
                    completedMessage = stringResource(R.string.credit_referral_done),
                )
            }
            // Each row looks up its product id in packs, and a missing key gives null details.
            // Only the 50 and 500 packs carry a badge, each with its own string.
            CreditPackRow(10, packs.value["credits_10"], null) { BuyCredits10Action(context, it, billingUtils, sharedPref) }
            CreditPackRow(50, packs.value["credits_50"], stringResource(R.string.credit_pack_popular)) {
                BuyCredits50Action(context, it, billingUtils, sharedPref)
            }
            CreditPackRow(100, packs.value["credits_100"], null) { BuyCredits100Action(context, it, billingUtils, sharedPref) }
            CreditPackRow(500, packs.value["credits_500"], stringResource(R.string.subscription_popular)) {
                BuyCredits500Action(context, it, billingUtils, sharedPref)
            }
            TextButton(onClick = OpenSubscriptionAction(context)) { Text(stringResource(R.string.subscription_title)) }
        }
    }
}

/** A pack to buy; without its Play details (the store can't be reached) a tap says billing is unavailable. */
@Composable
private fun CreditPackRow(count: Int, details: ProductDetails?, badge: String?, buy: (ProductDetails) -> () -> Unit) {
    // Taken here so the fallback toast can use it, since the click lambda runs outside
    // composition.
    val context = LocalContext.current
    Surface(
        onClick = details?.let(buy) ?: {
            Toast.makeText(context, R.string.subscription_billing_unavailable, Toast.LENGTH_SHORT).show()
        },
        shape = RoundedCornerShape(16.dp), color = MaterialTheme.colorScheme.surfaceVariant, modifier = Modifier.fillMaxWidth(),
    ) {
        Row(Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
            // The weight takes up the spare width, which pushes the badge and price to the row's
            // end.
            Text(stringResource(R.string.credit_pack_count, count), fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
            if (badge != null) {
                // RoundedCornerShape(50) is a percentage, so the badge background becomes a pill.
                Box(Modifier.padding(end = 8.dp).background(kawaiiDeepPink, RoundedCornerShape(50))) { CreditPackBadgeText(badge)() }
            }
            // The price is blank when details are missing or the product has no one-time offer.
            Text(details?.oneTimePurchaseOfferDetails?.formattedPrice ?: "")
        }
    }
}
