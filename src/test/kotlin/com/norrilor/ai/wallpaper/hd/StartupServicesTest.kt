/*
 * Checks services the app runs at start-up or in the background. These are the global exception
 * handler's crash log, the ANR watchdog's log, the start-up trace file, the data preloader behind
 * the wallpaper list, and the fallback to the store page when an in-app review fails. Several
 * tests read files or cached data these services keep, so those tests clear the log or cache
 * first. Tests that change shared objects, such as the watchdog or the stub server's busy setting,
 * restore them at the end for the tests that follow.
 */
package com.norrilor.ai.wallpaper.hd

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import com.google.android.gms.tasks.Tasks
import com.google.android.play.core.review.ReviewManagerFactory
import com.norrilor.ai.wallpaper.hd.database.prefs.SharedPref
import com.norrilor.ai.wallpaper.hd.model.Wallpaper
import com.norrilor.ai.wallpaper.hd.rest.NetworkError
import com.norrilor.ai.wallpaper.hd.ui.screens.wallpaper.fetchWallpapers
import com.norrilor.ai.wallpaper.hd.util.ANRWatchdog
import com.norrilor.ai.wallpaper.hd.util.Constant
import com.norrilor.ai.wallpaper.hd.util.DataPreloader
import com.norrilor.ai.wallpaper.hd.util.GlobalExceptionHandler
import com.norrilor.ai.wallpaper.hd.util.KawaiiReviewManager
import com.norrilor.ai.wallpaper.hd.util.RequestThrottler
import com.norrilor.ai.wallpaper.hd.util.ReviewCompleteListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stub.server.StubServer
import java.io.File

@RunWith(RobolectricTestRunner::class)
class StartupServicesTest {

    /**
     * A getter, so each use returns the application of the current test run.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun uncaughtExceptionIsWrittenToTheCrashLog() {
        GlobalExceptionHandler.clearCrashLog(app)
        // The exception escapes a worker thread that join() waits for, so the handler has finished
        // before the log is read.
        Thread { throw IllegalStateException("boom in a worker") }.apply { start(); join() }
        val log = GlobalExceptionHandler.readCrashLog(app)!!
        assertTrue(log.contains("boom in a worker"))
    }

    @Test
    fun mainThreadBlockedPastTheTimeoutIsWrittenToTheAnrLog() {
        // stop() only interrupts: the start's watchdog may still be writing a report of the slow start-up
        fun stopAndWait() {
            // Reads the private static instance field by reflection to get the watchdog thread,
            // which is null when none is running.
            val running = ANRWatchdog::class.java.getDeclaredField("instance").apply { isAccessible = true }.get(null) as Thread?
            ANRWatchdog.stop()
            // join() waits until the interrupted thread has finished writing, so the log is never
            // cleared or read mid-write.
            running?.join()
        }
        stopAndWait()
        ANRWatchdog.clearAnrLog(app)
        // Installs with a 1000 ms timeout.
        ANRWatchdog.install(app, 1000)
        // Runs the queued main-looper tasks once; after this, nothing drains the main looper until
        // the sleep ends.
        shadowOf(Looper.getMainLooper()).idle()
        // the main looper is held for 3 s: well past the 1 s timeout and past several check cycles
        Thread.sleep(3000)
        stopAndWait()
        val log = ANRWatchdog.readAnrLog(app)!!
        assertTrue(log.contains("Main thread blocked for"))
        // One long block must give exactly one report, not one per check cycle.
        assertEquals(1, Regex("=== ANR REPORT ===").findAll(log).count())
        // Reinstalls the watchdog with its default timeout for later tests.
        ANRWatchdog.install(app)
    }

    @Test
    fun startUpWritesTheTrace() {
        // Robolectric creates the application before each test, and start-up writes this file
        // then, so the test needs no setup.
        val trace = File(app.getExternalFilesDir(null), "startup_trace.txt").readText()
        assertTrue(trace.contains("STARTUP PERFORMANCE TRACE"))
    }

    @Test
    fun afterPreloadTheFirstListPageIsServedFromTheCache() {
        StubServer.start()
        DataPreloader.reset()
        RequestThrottler.clearAll()
        var done = false
        // The callback runs when preloading ends; done is polled for up to 20 s.
        DataPreloader.preloadAll(app, SharedPref(app).baseUrl) { done = true }
        val end = System.currentTimeMillis() + 20_000
        while (!done && System.currentTimeMillis() < end) Thread.sleep(50)
        // Fails here if preloading timed out or stored nothing.
        val preloaded = DataPreloader.preloadedWallpapers!!
        // the server now refuses the page: the first tab (New) must still get it
        StubServer.busy("/api/v1/wallpapers", 8, 0)
        var got: Triple<List<Wallpaper>, Int, NetworkError?>? = null
        // Page 1, both filters, recent order, empty query: the first tab's request. The callback
        // is read right after the call, so it must answer before fetchWallpapers returns.
        fetchWallpapers(SharedPref(app).baseUrl, 1, Constant.Filter.BOTH, Constant.Order.RECENT, "", 3, false) { l, n, e -> got = Triple(l, n, e) }
        assertNull(got!!.third)
        assertEquals(preloaded.map { it.image_id }, got!!.first.map { it.image_id })
        // The total count must also come from the preload, not from the server.
        assertEquals(DataPreloader.preloadedWallpapersCount, got!!.second)
        // Turns the refusals off again for later tests.
        StubServer.busy("/api/v1/wallpapers", 0, 0)
    }

    @Test
    fun failedInAppReviewFallsBackToThePlayStorePage() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Hands the listener a failed task directly, as if the Play review flow had failed.
        ReviewCompleteListener(ReviewManagerFactory.create(activity), activity, 0).onComplete(Tasks.forException<Any>(Exception("no Play")))
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals(Uri.parse("market://details?id=${app.packageName}"), opened.data)

        // from the dialog's "Rate now": Play can't be reached here either
        KawaiiReviewManager.showReviewDialog(activity, KawaiiReviewManager.TRIGGER_DOWNLOAD, SharedPref(activity))
        // Rate now runs the review flow, which can't reach Play under Robolectric, so the same
        // fallback must start.
        KawaiiReviewManager.onRateNowClicked()
        val end = System.currentTimeMillis() + 10_000
        var next: Intent? = null
        while (next == null && System.currentTimeMillis() < end) {
            // Drains the main looper and sleeps in turn, for up to 10 s, so background work can
            // post its result back.
            shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20); next = shadowOf(activity).nextStartedActivity
        }
        assertEquals("market", next!!.data!!.scheme)
    }
}
