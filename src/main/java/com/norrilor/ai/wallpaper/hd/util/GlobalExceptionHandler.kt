/*
 * Records uncaught exceptions as plain-text reports appended to a log in the app's external files
 * directory, then passes each exception on to whichever default handler was set before. install
 * wraps the existing default handler and the application context in a new instance.
 * uncaughtException builds a report, moves the log aside once it passes one megabyte, and appends
 * the report. The companion's read and clear helpers work on the same file and turn errors into
 * null or false.
 */
package com.norrilor.ai.wallpaper.hd.util

import android.content.Context
import android.content.pm.PackageInfo
import android.os.Build
import java.io.File
import java.io.FileWriter
import java.io.PrintWriter
import java.io.StringWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * App-wide uncaught-exception handler. Appends every crash report to a file
 * in the app's external files dir, then hands off to the previous handler.
 *
 * Install via GlobalExceptionHandler.install(context).
 */
class GlobalExceptionHandler private constructor(
    private val context: Context,
    private val defaultHandler: Thread.UncaughtExceptionHandler?
) : Thread.UncaughtExceptionHandler {

    /**
     * Any failure while writing the log is swallowed so the previous handler still runs; if there
     * was none, nothing further happens here.
     */
    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        try {
            saveCrashLog(thread, throwable)
        } catch (e: Exception) {
        }
        // Chain to the previous default handler.
        defaultHandler?.uncaughtException(thread, throwable)
    }

    private fun saveCrashLog(thread: Thread, throwable: Throwable) {
        // Skips writing entirely when external storage is unavailable and the directory comes back
        // null.
        val filesDir = context.getExternalFilesDir(null) ?: return
        val crashFile = File(filesDir, CRASH_LOG_FILE)

        // Rotate: if the file is too large, move it aside.
        if (crashFile.exists() && crashFile.length() > MAX_LOG_SIZE_BYTES) {
            // Rotation keeps one backup: any existing backup is deleted first, then the current
            // log is renamed to it, so the append below starts a new file.
            val backup = File(filesDir, "crash_log_old.txt")
            backup.delete()
            crashFile.renameTo(backup)
        }

        val report = buildCrashReport(thread, throwable)
        // Append mode keeps earlier reports, and use closes the writer even if a write throws;
        // each report ends with an 80-character rule and a blank line.
        FileWriter(crashFile, true).use { writer ->
            writer.append(report)
            writer.append("\n")
            writer.append("=".repeat(80))
            writer.append("\n\n")
        }
    }

    private fun buildCrashReport(thread: Thread, throwable: Throwable): String {
        return buildString {
            appendLine("=== CRASH REPORT ===")
            // A formatter is created for each report, and Locale.US keeps the timestamp digits the
            // same regardless of device locale.
            appendLine("Timestamp: ${SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(Date())}")
            appendLine()

            appendLine("--- Device Info ---")
            appendLine("Device: ${Build.MANUFACTURER} ${Build.MODEL}")
            appendLine("Android Version: ${Build.VERSION.RELEASE} (SDK ${Build.VERSION.SDK_INT})")
            appendLine("Build: ${Build.DISPLAY}")
            appendLine()

            appendLine("--- App Info ---")
            // A failed package lookup still yields a complete report, with an error line in place
            // of this section's fields.
            try {
                val pm = context.packageManager
                val info = pm.getPackageInfo(context.packageName, 0)
                appendLine("Package: ${context.packageName}")
                appendLine("Version Name: ${info.versionName}")
                appendLine("Version Code: ${getVersionCode(info)}")
            } catch (e: Exception) {
                appendLine("Failed to get app info: ${e.message}")
            }
            appendLine()

            appendLine("--- Memory Info ---")
            val runtime = Runtime.getRuntime()
            // Used heap is allocated minus free; both figures are integer-divided to whole
            // megabytes, e.g. 157,286,400 bytes shows as 150MB.
            val usedMemory = runtime.totalMemory() - runtime.freeMemory()
            val maxMemory = runtime.maxMemory()
            appendLine("Used Memory: ${usedMemory / (1024 * 1024)}MB / ${maxMemory / (1024 * 1024)}MB")
            appendLine()

            appendLine("--- Thread Info ---")
            appendLine("Thread: ${thread.name} (id=${thread.id})")
            appendLine("Thread State: ${thread.state}")
            appendLine()

            appendLine("--- Exception ---")
            appendLine("Type: ${throwable.javaClass.name}")
            appendLine("Message: ${throwable.message}")
            appendLine()

            appendLine("--- Stack Trace ---")
            val sw = StringWriter()
            // printStackTrace writes the full trace, including any causes, into the string buffer.
            throwable.printStackTrace(PrintWriter(sw))
            append(sw.toString())
        }
    }

    @Suppress("DEPRECATION")
    private fun getVersionCode(packageInfo: PackageInfo): Long {
        // longVersionCode exists from API 28 (P); older devices fall back to the deprecated int
        // field, widened to Long.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            packageInfo.longVersionCode
        } else {
            packageInfo.versionCode.toLong()
        }
    }

    companion object {
        private const val TAG = "GlobalExceptionHandler"
        private const val CRASH_LOG_FILE = "crash_log.txt"
        /**
         * The log is moved aside before an append once it exceeds 1,048,576 bytes.
         */
        private const val MAX_LOG_SIZE_BYTES = 1024 * 1024 // 1 MB

        /** Installs the handler as the default uncaught-exception handler. */
        fun install(context: Context) {
            // The previous default handler is kept so crashes still reach it after logging; the
            // application context is stored, not the caller's context.
            val current = Thread.getDefaultUncaughtExceptionHandler()
            Thread.setDefaultUncaughtExceptionHandler(
                GlobalExceptionHandler(context.applicationContext, current)
            )
        }

        /** Returns the current crash-log file, or null if unavailable. */
        fun getCrashLogFile(context: Context): File? =
            context.getExternalFilesDir(null)?.let { File(it, CRASH_LOG_FILE) }

        /** Reads the crash log, or null if there is none. */
        fun readCrashLog(context: Context): String? {
            return try {
                // Null when the directory is unavailable, the file is missing, or reading throws.
                getCrashLogFile(context)?.takeIf { it.exists() }?.readText()
            } catch (e: Exception) {
                null
            }
        }

        /** Deletes the crash log; returns true on success. */
        fun clearCrashLog(context: Context): Boolean {
            return try {
                // False when the directory is unavailable, the file did not exist, or the delete
                // fails.
                getCrashLogFile(context)?.delete() ?: false
            } catch (e: Exception) {
                false
            }
        }
    }
}
