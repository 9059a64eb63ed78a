/*
 * Detects main-thread stalls from a background thread and appends text reports to a file in the
 * app's external files directory. A single watchdog, started by install, posts a task to the main
 * looper that stamps the time into tick, sleeps one interval, then checks whether the stamp
 * arrived. If tick stays zero for at least timeoutMs, it captures the main thread's stack and
 * appends a report with device, app, memory and thread details. The companion also lets other code
 * read or delete that log.
 */
package com.norrilor.ai.wallpaper.hd.util

import android.content.Context
import android.content.pm.PackageInfo
import android.os.Build
import android.os.Handler
import android.os.Looper
import java.io.File
import java.io.FileWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

/**
 * The constructor is private, so install is the only way to create and start a watchdog.
 */
class ANRWatchdog private constructor(
    private val context: Context,
    private val timeoutMs: Long = DEFAULT_ANR_TIMEOUT
) : Thread("ANRWatchdog") {

    companion object {
        private const val TAG = "ANRWatchdog"
        private const val DEFAULT_ANR_TIMEOUT = 3000L // 3 seconds
        private const val CHECK_INTERVAL = 1000L // Check every second
        private const val ANR_LOG_FILE = "anr_log.txt"
        private const val MAX_LOG_SIZE_BYTES = 1024 * 1024 // 1MB

        @Volatile
        private var instance: ANRWatchdog? = null

        /**
         * Double-checked locking keeps at most one running watchdog, and a later call with a
         * different timeout is ignored while one exists. Only the application context is stored,
         * so the caller's Context is not held by the thread.
         */
        fun install(context: Context, timeoutMs: Long = DEFAULT_ANR_TIMEOUT) {
            if (instance == null) {
                synchronized(this) {
                    if (instance == null) {
                        val watchdog = ANRWatchdog(context.applicationContext, timeoutMs)
                        watchdog.start()
                        instance = watchdog
                    }
                }
            }
        }

        /**
         * Interrupting makes run leave its loop, either at the loop test or through the
         * InterruptedException from sleep. Clearing instance lets install start a fresh watchdog
         * afterwards.
         */
        fun stop() {
            instance?.interrupt()
            instance = null
        }

        /** Records that the main thread ran the posted task. */
        @JvmStatic
        fun updateTick(watchdog: ANRWatchdog) {
            watchdog.tick.set(System.currentTimeMillis())
        }

        /**
         * Returns null when getExternalFilesDir gives no directory, so callers must handle a
         * missing log location.
         */
        fun getAnrLogFile(context: Context): File? {
            val dir = context.getExternalFilesDir(null)
            return if (dir != null) File(dir, ANR_LOG_FILE) else null
        }

        /**
         * Gives null both when the file does not exist and when reading throws.
         */
        fun readAnrLog(context: Context): String? {
            return try {
                val file = getAnrLogFile(context)
                if (file != null && file.exists()) {
                    file.readText()
                } else null
            } catch (e: Exception) {
                null
            }
        }

        /**
         * Returns false when there is no directory, no file, or delete fails or throws.
         */
        fun clearAnrLog(context: Context): Boolean {
            return try {
                getAnrLogFile(context)?.delete() ?: false
            } catch (e: Exception) {
                false
            }
        }
    }

    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Zero means the main thread has not yet run this cycle's posted task, and a non-zero value is
     * the time it ran.
     */
    private val tick = AtomicLong(0L)
    private val reported = AtomicBoolean(false)

    override fun run() {
        var lastReportedCheckStart = 0L
        var checkStart = 0L

        while (!isInterrupted) {
            // A new cycle starts only once the main thread ran the last posted task, so a stall
            // keeps being measured from its first post.
            if (checkStart == 0L || tick.get() != 0L) {
            // Reset tick for current check cycle
            tick.set(0L)
            reported.set(false)

            // Post a task to main thread that records the current time in tick
            mainHandler.post { tick.set(System.currentTimeMillis()) }
            // The stall is timed from just after the post, so blockedTime slightly understates the
            // real wait.
            checkStart = System.currentTimeMillis()
            }

            try {
                sleep(CHECK_INTERVAL)
            } catch (e: InterruptedException) {
                break
            }

            // Check if main thread responded
            val currentTick = tick.get()
            // With the defaults, a post at 0 is checked near 1000, 2000 and 3000 ms. At the third
            // check blockedTime is at least 3000, so one report is written, and later checks in
            // the same stalled cycle are skipped.
            if (currentTick == 0L) {
                // Main thread is blocked!
                val blockedTime = System.currentTimeMillis() - checkStart
                // Comparing against lastReportedCheckStart stops a second report for the same cycle.
                if (blockedTime >= timeoutMs && !reported.get() && lastReportedCheckStart != checkStart) {
                    reported.set(true)

                    // Get main thread stack trace
                    // The main thread's stack is read while it is still stuck, so it shows where
                    // it is blocked.
                    val stackTrace = Looper.getMainLooper().thread.stackTrace

                    // Save ANR log
                    saveAnrLog(blockedTime, stackTrace)
                    lastReportedCheckStart = checkStart
                }
            }
        }
    }

    private fun saveAnrLog(blockedTimeMs: Long, stackTrace: Array<StackTraceElement>) {
        try {
            val dir = context.getExternalFilesDir(null) ?: return
            val file = File(dir, ANR_LOG_FILE)

            // Rotate log if too large
            if (file.exists() && file.length() > MAX_LOG_SIZE_BYTES) {
                val backupFile = File(dir, "anr_log_old.txt")
                backupFile.delete()
                file.renameTo(backupFile)
            }

            val report = buildAnrReport(blockedTimeMs, stackTrace)

            // Append mode adds each report after the previous ones, closing it with a line of 80
            // '=' characters.
            FileWriter(file, true).use { writer ->
                writer.append(report)
                writer.append("\n")
                writer.append("=".repeat(80))
                writer.append("\n\n")
            }
        } catch (e: Exception) {
        }
    }

    private fun buildAnrReport(blockedTimeMs: Long, stackTrace: Array<StackTraceElement>): String {
        val sb = StringBuilder()

        sb.appendLine("=== ANR REPORT ===")
        // Locale.US keeps the timestamp digits and format the same on every device locale.
        sb.appendLine("Timestamp: ${SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(Date())}")
        sb.appendLine("Main thread blocked for: ${blockedTimeMs}ms")
        sb.appendLine()

        // Device Info
        sb.appendLine("--- Device Info ---")
        sb.appendLine("Device: ${Build.MANUFACTURER} ${Build.MODEL}")
        sb.appendLine("Android Version: ${Build.VERSION.RELEASE} (SDK ${Build.VERSION.SDK_INT})")
        sb.appendLine("Build: ${Build.DISPLAY}")
        sb.appendLine()

        // App Info
        sb.appendLine("--- App Info ---")
        try {
            val pm = context.packageManager
            val packageInfo = pm.getPackageInfo(context.packageName, 0)
            sb.appendLine("Package: ${context.packageName}")
            sb.appendLine("Version Name: ${packageInfo.versionName}")
            sb.appendLine("Version Code: ${getVersionCode(packageInfo)}")
        } catch (e: Exception) {
            sb.appendLine("Failed to get app info: ${e.message}")
        }
        sb.appendLine()

        // Memory Info
        sb.appendLine("--- Memory Info ---")
        val runtime = Runtime.getRuntime()
        // Integer division truncates bytes to whole megabytes, so 200,000,000 bytes becomes 190MB.
        val usedMemory = (runtime.totalMemory() - runtime.freeMemory()) / 1024 / 1024
        val maxMemory = runtime.maxMemory() / 1024 / 1024
        sb.appendLine("Used Memory: ${usedMemory}MB / ${maxMemory}MB")
        sb.appendLine()

        // Stack Trace
        sb.appendLine("--- Main Thread Stack Trace ---")
        stackTrace.forEach { element ->
            sb.appendLine("    at $element")
        }
        sb.appendLine()

        // All threads
        sb.appendLine("--- All Threads Summary ---")
        try {
            // Only threads with a non-empty stack are listed, and each one shows just its top
            // frame.
            val allThreads = Thread.getAllStackTraces()
            allThreads.forEach { (thread, stack) ->
                if (stack.isNotEmpty()) {
                    sb.appendLine("Thread: ${thread.name} (state=${thread.state})")
                    sb.appendLine("    at ${stack.firstOrNull() ?: "unknown"}")
                }
            }
        } catch (e: Exception) {
            sb.appendLine("Failed to get all threads: ${e.message}")
        }

        return sb.toString()
    }

    private fun getVersionCode(packageInfo: PackageInfo): Long {
        // From API 28 the long version code is read, and older versions fall back to the int
        // versionCode.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            packageInfo.longVersionCode
        } else {
            @Suppress("DEPRECATION")
            packageInfo.versionCode.toLong()
        }
    }
}
