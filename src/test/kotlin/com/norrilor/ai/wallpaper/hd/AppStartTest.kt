/*
 * Starts the app the way the home screen does: it resolves the manifest's launch intent, builds
 * that activity with StubServer running, and checks that it hands over to MainActivity exactly
 * once before finishing. The main looper's clock is moved by hand. The splash's delayed start
 * therefore happens within the first two seconds, and the next ten seconds show that no second
 * start is queued. MainActivity is then built from the intent the splash sent. Its Compose texts
 * are read through ComposeTree, and its decor view is drawn into a bitmap that is saved as a PNG.
 */
package com.norrilor.ai.wallpaper.hd

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.norrilor.ai.wallpaper.hd.activity.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer
import stub.server.StubServer
import java.io.File
import java.time.Duration

/**
 * The app's start as a phone does it: the manifest's launcher intent, with the server stand-in running.
 * Prints the texts of the main screen and writes target/app-start.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStartTest {

    @Test
    fun launcherReachesMainActivityOnce() {
        StubServer.start()
        ShadowChoreographer.setPaused(true)   // the premium button shimmers for ever: frames wait for the clock
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        // The !! fails the test at once if the manifest declares no launcher activity for this
        // package.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(launch.component!!.className) as Class<Activity>
        val splash = Robolectric.buildActivity(cls, launch).setup().get()
        val looper = shadowOf(Looper.getMainLooper())
        // Moving the clock two seconds runs any delayed start the first screen scheduled, and
        // nextStartedActivity then reads the intent it sent.
        looper.idleFor(Duration.ofSeconds(2))
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertTrue(splash.isFinishing)
        looper.idleFor(Duration.ofSeconds(10))
        // nextStartedActivity consumes the intent it returns, so null here after ten more seconds
        // means no second start was queued.
        assertNull(shadowOf(splash).nextStartedActivity)

        val main = Robolectric.buildActivity(MainActivity::class.java, Intent(next)).setup().get()
        // Twenty rounds of a 50 ms sleep plus a 100 ms idle give background threads real time to
        // answer while the paused clock still moves forward.
        repeat(20) { Thread.sleep(50); ComposeTree.idle() }
        val texts = ComposeTree.texts(main)
        println("On screen: $texts")
        assertTrue("AI Wallpapers HD" in texts)
        val root = main.window.decorView
        // The NATIVE graphics mode set on the class lets draw() fill this bitmap with real pixels.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The path is relative to the working directory, and outputStream() throws if the target
        // directory does not exist.
        File("target/app-start.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: target/app-start.png")
    }
}
