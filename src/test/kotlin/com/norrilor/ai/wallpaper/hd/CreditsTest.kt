/*
 * Tests the credit and subscription flows against StubServer: the daily claim, the subscription
 * screen, purchase updates and the AI tab's credit sheet. Each test seeds a device record keyed by
 * the ANDROID_ID set in setUp. It starts activities through start() so that end() can tear them
 * down, then polls with waitFor until the server's answer reaches CreditManager's state flows or
 * the Compose texts. Semantics nodes are gathered from the activity and from any dialog still
 * showing, so sheets count as on screen. Results are checked both in the server's device map and
 * in SharedPref.
 */
package com.norrilor.ai.wallpaper.hd

import android.app.Activity
import android.content.Intent
import android.os.Looper
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import android.provider.Settings
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.norrilor.ai.wallpaper.hd.activity.ActivitySubscription
import com.norrilor.ai.wallpaper.hd.database.prefs.SharedPref
import com.norrilor.ai.wallpaper.hd.ui.claimDailyCredits
import com.norrilor.ai.wallpaper.hd.util.CreditManager
import com.norrilor.ai.wallpaper.hd.util.PurchaseListenerAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import stub.server.StubServer

@RunWith(RobolectricTestRunner::class)
class CreditsTest {

    /**
     * Every controller built here, kept so that end() can pause, stop and destroy them in start
     * order.
     */
    private val started = mutableListOf<ActivityController<out Activity>>()
    /**
     * setup() drives the activity through create, start and resume, so the returned activity is
     * already showing.
     */
    private fun <T : Activity> start(c: Class<T>): T = Robolectric.buildActivity(c).also { started += it }.setup().get()

    // Compose's frame dispatcher outlives a test: a frame it asked for and never got stalls every later screen.
    @After
    fun end() {
        started.forEach { it.pause().stop().destroy() }
        // A hundred 10 ms steps give the paused choreographer one frame per step, so any frame
        // Compose asked for is delivered before the next test.
        repeat(100) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10)) }
    }

    // The Compose nodes of the activity and of its open dialogs and sheets.
    private fun nodes(a: Activity): List<SemanticsNode> =
        ComposeTree.nodes(ShadowDialog.getShownDialogs().filter { it.isShowing }.map { it.window!!.decorView } + a.window.decorView)

    /**
     * Unlike ComposeTree's texts(), this adds every descendant's texts, so a button matches by a
     * label drawn in a child node.
     */
    private fun SemanticsNode.texts(): List<String> =
        config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + children.flatMap { it.texts() }

    /**
     * This takes only each node's own texts, because every node is already in nodes(a) and adding
     * children here would count a text more than once.
     */
    private fun texts(a: Activity) = nodes(a).flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty().map { t -> t.text } }

    /**
     * Throws NoSuchElementException, with no waiting, when no clickable node carries [text].
     */
    private fun button(a: Activity, text: String) = nodes(a).first { SemanticsActions.OnClick in it.config && text in it.texts() }

    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        StubServer.start()
        StubServer.reset()
        // The app reports this ANDROID_ID as its device id, as the referral link checked later
        // shows, so the record seeded below is the one it reads and writes.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "dev-credits-screen")
        StubServer.device("dev-credits-screen")["country"] = "US"
        SharedPref(app).setPremium(false) // the premium flow outlives a test
        ShadowChoreographer.setPaused(true) // the premium icon bounces for ever: frames wait for the clock
    }

    private fun waitFor(what: String, done: () -> Boolean) {
        // The wait is bound by wall-clock time because server calls run on background threads that
        // idling the looper does not advance.
        val end = System.currentTimeMillis() + 60_000
        while (true) {
            // Idling comes before the check, so a result posted to the main thread is delivered
            // before done() looks at it.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (done()) break
            // Once the 60 s deadline passes, check() throws IllegalStateException naming [what].
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            Thread.sleep(20)
        }
    }

    /**
     * Builds a Purchase from the billing JSON form with a fixed signature string, and the token
     * embeds the product id so that each purchase differs.
     */
    private fun purchase(product: String, state: Int, acknowledged: Boolean) = Purchase(
        """{"orderId":"o1","packageName":"${app.packageName}","productId":"$product","purchaseTime":1,""" +
            """"purchaseState":$state,"purchaseToken":"tok-$product","quantity":1,"acknowledged":$acknowledged}""", "sig"
    )

    @Test
    fun dailyClaimRaisesTheServersBalanceOnceAndDisablesTheClaim() {
        val device = StubServer.device("dev-credits-screen")
        val activity = start(ActivitySubscription::class.java)
        CreditManager.initialize(app)
        CreditManager.refreshCredits(force = true)
        // Waiting for the claim flag as well as the end of loading makes [before] the balance
        // after the forced refresh, not a cached one.
        waitFor("credit info") { CreditManager.freeDailyCanClaim.value && !CreditManager.isLoading.value }
        val before = CreditManager.credits.value

        claimDailyCredits(activity, SharedPref(activity))
        // The claim counts as done only once a toast exists, loading has ended and the claim flag
        // has cleared, so the balance checks below read settled values.
        waitFor("claim") { ShadowToast.getTextOfLatestToast() != null && !CreditManager.isLoading.value && !CreditManager.freeDailyCanClaim.value }
        assertEquals("You got 1 free credits", ShadowToast.getTextOfLatestToast())
        // Worked number: with before = N, one claim leaves both the server's credit_balance and
        // CreditManager at N + 1.
        assertEquals(before + 1, device["credit_balance"])
        assertEquals(before + 1, CreditManager.credits.value)

        // a second claim the same day gives nothing
        ShadowToast.reset()
        claimDailyCredits(activity, SharedPref(activity))
        // The reset above cleared the first toast, so a non-null toast here is the second claim's
        // answer.
        waitFor("second claim") { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(app.getString(R.string.daily_credits_claimed), ShadowToast.getTextOfLatestToast())
        assertEquals(before + 1, device["credit_balance"])
    }

    @Test
    fun subscriptionScreenShowsBalanceReferralAndThatBillingIsUnavailable() {
        // The values are seeded before the activity starts, so its first load reads a balance of 7
        // and 2 referral shares.
        StubServer.device("dev-credits-screen").apply { put("credit_balance", 7); put("ads_referral_shares", 2) }
        val activity = start(ActivitySubscription::class.java)
        waitFor("screen") { "Credits: 7" in ComposeTree.texts(activity) && "2 of 5 shares" in ComposeTree.texts(activity) }
        assertTrue(app.getString(R.string.subscription_billing_unavailable) in ComposeTree.texts(activity))
        assertFalse(SharedPref(app).isPremium)
        // After the screen's refresh, SharedPref's credits mirror the server's balance of 7.
        assertEquals(7, SharedPref(app).credits)
    }

    @Test
    fun onlyAPurchasedAcknowledgedPlanMakesTheAppPremium() {
        val activity = start(ActivitySubscription::class.java)
        val ok = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build()
        // The adapter forwards to the activity's billingUtils, so purchase lists are fed straight
        // in without going through Play.
        val updates = PurchaseListenerAdapter(activity.billingUtils)
        // pending, not yet acknowledged (Play can't be reached to acknowledge) and unknown products grant nothing
        updates.onPurchasesUpdated(ok, listOf(purchase("premium_monthly", 4, true), purchase("premium_yearly", 0, false), purchase("other", 0, true)))
        // a credit pack is only added once Play confirms it was consumed
        updates.onPurchasesUpdated(ok, listOf(purchase("credits_50", 0, false)))
        // Each wait idles the main looper, so any work the updates posted has run before the flags
        // are read.
        waitFor("screen") { app.getString(R.string.subscription_billing_unavailable) in ComposeTree.texts(activity) }
        assertFalse(SharedPref(app).isPremium)
        assertFalse(SharedPref(app).hasPurchasedCredits)

        // test-only: a purchased, acknowledged plan
        updates.onPurchasesUpdated(ok, listOf(purchase("premium_yearly", 0, true)))
        // There is no wait before these checks, so the grant has already happened by the time
        // onPurchasesUpdated returns.
        assertTrue(SharedPref.getPremiumFlow().value)
        assertTrue(SharedPref(app).isPremium)
    }

    @Test
    fun aiTabCreditSheetShowsBalanceClaimsDailyCreditsSharesTheReferralLinkAndCannotBuyPacks() {
        // StubServer holds 4 credits before the host starts, so the chip first shows that balance.
        val device = StubServer.device("dev-credits-screen").apply { put("credit_balance", 4) }
        CreditManager.initialize(app)
        val a = start(AiScreenTest.Host::class.java)
        // This is a lambda, so each check formats the chip label from CreditManager's current
        // balance rather than the balance at this line.
        val chip = { app.getString(R.string.ai_credit_balance, CreditManager.credits.value) }
        waitFor("AI tab") { !CreditManager.isLoading.value && chip() in texts(a) }
        button(a, chip()).config[SemanticsActions.OnClick].action!!()
        val claim = app.getString(R.string.daily_credit_amount_format, 1)
        // The sheet's referral link ends with ref_ followed by the device id set in setUp.
        val link = "https://play.google.com/store/apps/details?id=com.norrilor.ai.wallpaper.hd&referrer=ref_dev-credits-screen"
        // the sheet's own refresh ends first: a forced refresh asked for while one runs is dropped
        waitFor("sheet") { !CreditManager.isLoading.value && "Credits: 4" in texts(a) && claim in texts(a) && texts(a).any { link in it } }

        // Worked number: the claim takes the balance from 4 to 5, after which the same button
        // carries Disabled.
        button(a, claim).config[SemanticsActions.OnClick].action!!()
        waitFor("claim") { "Credits: 5" in texts(a) && SemanticsProperties.Disabled in button(a, claim).config }
        assertEquals(5, device["credit_balance"])
        assertEquals("You got 1 free credits", ShadowToast.getTextOfLatestToast())

        // the referral card's free slot shares the store link with the device id as referral code
        button(a, "Invite").config[SemanticsActions.OnClick].action!!()
        // The share goes through a chooser, so the started intent wraps the real share intent
        // under EXTRA_INTENT.
        val share = shadowOf(a).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        // The free slot's link uses the credit_ prefix, unlike the sheet's ref_ link, followed by
        // the device id.
        assertTrue("&referrer=credit_dev-credits-screen" in share.getStringExtra(Intent.EXTRA_TEXT)!!)

        // Play can't be reached: a pack can't be bought and nothing is granted
        button(a, "10 credits").config[SemanticsActions.OnClick].action!!()
        // Only the main looper is idled and there is no polling, so the toast must come from
        // main-thread work alone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertEquals(app.getString(R.string.subscription_billing_unavailable), ShadowToast.getTextOfLatestToast())
        assertFalse(SharedPref(app).hasPurchasedCredits || SharedPref(app).isPremium)
        // The balance stays at 5 on both the server and the client after the failed pack purchase.
        assertEquals(5, device["credit_balance"])
        assertEquals(5, CreditManager.credits.value)
    }
}
