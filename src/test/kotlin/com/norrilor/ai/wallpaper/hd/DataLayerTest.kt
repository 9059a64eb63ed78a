/*
 * Checks the data layer without screens: REST calls built by RestAdapter against the base URL in
 * SharedPref, the favourites database, device sync followed by a credit refresh, the retry
 * interceptor for rate limits, and the mapping of failures to NetworkError. The api getter builds
 * a fresh client on each use. Background results are polled with waitFor, which idles the main
 * looper between checks so that callbacks posted there run.
 */
package com.norrilor.ai.wallpaper.hd

import android.app.Application
import android.os.Looper
import android.provider.Settings
import com.norrilor.ai.wallpaper.hd.database.dao.DatabaseRepository
import com.norrilor.ai.wallpaper.hd.database.prefs.SharedPref
import com.norrilor.ai.wallpaper.hd.rest.NetworkError
import com.norrilor.ai.wallpaper.hd.rest.RateLimitInterceptor
import com.norrilor.ai.wallpaper.hd.rest.RestAdapter
import com.norrilor.ai.wallpaper.hd.util.Constant
import com.norrilor.ai.wallpaper.hd.util.CreditManager
import com.norrilor.ai.wallpaper.hd.util.DeviceSyncHelper
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stub.server.StubServer
import java.io.IOException
import java.net.SocketTimeoutException

@RunWith(RobolectricTestRunner::class)
class DataLayerTest {

    private lateinit var app: Application
    /**
     * Being a getter, this builds a new API from the current baseUrl on every use, and setUp must
     * run first or reading app throws because it is lateinit.
     */
    private val api get() = RestAdapter.createAPI(SharedPref(app).baseUrl)

    @Before
    fun setUp() {
        StubServer.start()
        app = RuntimeEnvironment.getApplication()
    }

    private fun waitFor(what: String, done: () -> Boolean) {
        // The deadline is 15 s of wall-clock time.
        val end = System.currentTimeMillis() + 15_000
        // The condition is checked before each idle, and once time is up check() throws with
        // [what].
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun favouriteIsAddedAndRemoved() = runBlocking {
        // The saved wallpaper is the first post of page 1, with 12 per page and no category.
        val wallpaper = api.getWallpapers(1, 12, Constant.Filter.BOTH, Constant.Order.RECENT, "").execute().body()!!.posts[0]
        DatabaseRepository.addFavorite(app, wallpaper)
        assertTrue(DatabaseRepository.isFavorite(app, wallpaper.image_id))
        // single() also proves the table held no other favourite, so this test needs the database
        // to start empty.
        val saved = DatabaseRepository.getAllFavorite(app).single()
        assertEquals(wallpaper.image_upload, saved.image_upload)
        // These fields are compared one by one to show that they survive the round trip through
        // the database.
        assertEquals(wallpaper.rewarded, saved.rewarded)
        DatabaseRepository.deleteFavorite(app, wallpaper.image_id)
        assertFalse(DatabaseRepository.isFavorite(app, wallpaper.image_id))
        // The count falls to 0 because the add and the delete used the same image_id key.
        assertEquals(0, DatabaseRepository.getAllFavoriteCount(app))
    }

    @Test
    fun wallpaperPagesComeFromTheServer() {
        val first = api.getWallpapers(1, 12, Constant.Filter.BOTH, Constant.Order.RECENT, "").execute().body()!!
        val second = api.getWallpapers(2, 12, Constant.Filter.BOTH, Constant.Order.RECENT, "").execute().body()!!
        assertEquals("ok", first.status)
        assertEquals(12, first.posts.size)
        // A total above 24 guarantees a full second page of 12 to compare with the first.
        assertTrue(first.count_total > 24)
        assertTrue(first.posts.map { it.image_id }.intersect(second.posts.map { it.image_id }.toSet()).isEmpty())
        val live = api.getWallpapers(1, 12, Constant.Filter.LIVE_WALLPAPER, Constant.Order.POPULAR, "").execute().body()!!
        assertTrue(live.posts.isNotEmpty() && live.posts.all { it.isAnimated() })
        // The list must equal itself sorted by descending views, which means POPULAR order was
        // applied; ties keep their order because sortedByDescending is stable.
        assertEquals(live.posts.sortedByDescending { it.views }, live.posts)
    }

    @Test
    fun deviceSyncAndCreditRefreshTakeTheServersState() {
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "dev-credits")
        // Written by the listener callback and read by the waitFor poll.
        var synced: DeviceSyncHelper.DeviceSyncResult? = null
        DeviceSyncHelper.syncDevice(app, object : DeviceSyncHelper.SyncListener {
            override fun onSyncComplete(result: DeviceSyncHelper.DeviceSyncResult?) { synced = result }
            // error() throws IllegalStateException carrying the sync's message.
            override fun onSyncError(errorMessage: String) = error(errorMessage)
        })
        waitFor("device sync") { synced != null }
        assertEquals("dev-credits", synced!!.deviceId)
        val device = StubServer.device("dev-credits")
        // The country the sync returned is the one StubServer stored for this device.
        assertEquals(synced!!.country, device["country"])

        // The balance is set after the sync, so the forced refresh below must read the new value
        // of 42.
        device["credit_balance"] = 42
        CreditManager.initialize(app)
        CreditManager.refreshCredits(force = true)
        // Both conditions are awaited so that the SharedPref check below sees the stored value
        // after loading has ended.
        waitFor("credit refresh") { CreditManager.credits.value == 42 && !CreditManager.isLoading.value }
        assertEquals(42, SharedPref(app).credits)
        // the server says no credits were bought
        assertFalse(CreditManager.hasPurchasedCredits.value)
        assertFalse(SharedPref(app).hasPurchasedCredits)
    }

    @Test
    fun rateLimitedCallsAreRetriedThenReported() {
        StubServer.busy("/api/v1/categories", 1, 1)
        val start = System.currentTimeMillis()
        assertEquals("ok", api.categories.execute().body()!!.status)
        // An elapsed time of at least 1000 ms shows that the retry waited before asking again.
        assertTrue(System.currentTimeMillis() - start >= 1000)

        // three retries: the fourth answer counts
        StubServer.busy("/api/v1/categories", 3, 0)
        assertTrue(api.categories.execute().isSuccessful)

        // With four busy answers the retries run out, and execute() throws instead of returning a
        // response.
        StubServer.busy("/api/v1/categories", 4, 0)
        val e = runCatching { api.categories.execute() }.exceptionOrNull()
        assertTrue(e is RateLimitInterceptor.RateLimitException)
        // The comparison uses equals, so RateLimited carries its number as data: 0 here, against 5
        // for the plain IOException below.
        assertEquals(NetworkError.RateLimited(0), NetworkError.from(e!!))
    }

    @Test
    fun networkFailuresMapToTheirErrors() {
        // An unresolvable host fails before any response arrives, and from() maps that failure to
        // NoInternet.
        val unknownHost = runCatching { RestAdapter.createAPI("https://nowhere.example").categories.execute() }.exceptionOrNull()!!
        assertEquals(NetworkError.NoInternet, NetworkError.from(unknownHost))
        // A failed connection to this address maps to NoInternet as well.
        val refused = runCatching { RestAdapter.createAPI("https://api.example:444").categories.execute() }.exceptionOrNull()!!
        assertEquals(NetworkError.NoInternet, NetworkError.from(refused))
        assertEquals(NetworkError.Timeout, NetworkError.from(SocketTimeoutException()))
        // The message 'Rate limit reached' alone is enough to be read as a rate limit, with 5 as
        // its value.
        assertEquals(NetworkError.RateLimited(5), NetworkError.from(IOException("Rate limit reached")))
        // An IOException with no message falls through to Unknown(null).
        assertEquals(NetworkError.Unknown(null), NetworkError.from(IOException()))
        assertEquals(NetworkError.ServerError(503, "Server error"), NetworkError.fromHttpCode(503))
        // A 404 maps to null, so only some HTTP codes become errors.
        assertNull(NetworkError.fromHttpCode(404))
    }
}
