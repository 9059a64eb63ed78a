/*
 * Records how long stretches of app startup take and writes the results to a plain-text report,
 * using one shared singleton. start resets the shared state: the start time, the running flag and
 * the event queue. It then records a device-info event. trace and logEvent each add a TraceEvent,
 * timed as an offset from that start time, to a concurrent queue. end clears the running flag,
 * stops method tracing and passes the total elapsed time to saveReport, which writes slow
 * main-thread work, a timeline and a summary. Before start or after end, both calls just run their
 * code and record nothing.
 */
package com.norrilor.ai.wallpaper.hd.util

import android.content.Context
import android.os.Build
import android.os.Debug
import android.os.Looper
import android.os.SystemClock
import java.io.File
import java.io.FileWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.ConcurrentLinkedQueue
import kotlin.PublishedApi

/**
 * Startup profiler that records timing, memory and thread information during startup.
 *
 * Usage:
 * 1. Start profiling: StartupProfiler.start(context)
 * 2. Wrap suspect code: StartupProfiler.trace("label") { ... }
 * 3. Finish and write the report: StartupProfiler.end()
 * 4. The report is written to startup_trace.txt in the app's external files directory.
 */
object StartupProfiler {
    
    /**
     * These members are PublishedApi because the public inline trace is copied into callers and
     * reads them directly.
     */
    @PublishedApi
    internal const val TAG = "StartupProfiler"
    private const val TRACE_FILE = "startup_trace.txt"
    private const val METHOD_TRACE_FILE = "startup_method_trace"
    
    /**
     * Holds elapsedRealtime taken at start, and every startMs is an offset from it. If start ran
     * at 1000 and an event begins at 1250, the report shows +250ms.
     */
    @PublishedApi
    internal var startTime = 0L
    @PublishedApi
    internal var isRunning = false
    /**
     * A concurrent queue lets several threads add events at once. start clears it but end does
     * not, so the last run's events stay until the next start.
     */
    @PublishedApi
    internal val events = ConcurrentLinkedQueue<TraceEvent>()
    private var applicationContext: Context? = null
    /**
     * Read once when the object is initialised, from the main looper's thread; every event
     * compares the current thread's id against it.
     */
    @PublishedApi
    internal val mainThreadId = Looper.getMainLooper().thread.id
    
    @PublishedApi
    internal data class TraceEvent(
        val label: String,
        val startMs: Long,
        val durationMs: Long,
        val threadName: String,
        val isMainThread: Boolean,
        val memoryUsedMb: Long
    )
    
    /**
     * Allocated heap minus free heap, divided down to whole megabytes, so a change smaller than
     * 1MB reads as 0.
     */
    @PublishedApi
    internal fun getUsedMemoryMb(): Long {
        val runtime = Runtime.getRuntime()
        return (runtime.totalMemory() - runtime.freeMemory()) / (1024 * 1024)
    }
    
    /**
     * maxMemory is the heap limit of the VM, not device RAM, although the report labels it "RAM
     * Available".
     */
    private fun getAvailableMemoryMb(): Long {
        val runtime = Runtime.getRuntime()
        return runtime.maxMemory() / (1024 * 1024)
    }
    
    /**
     * Start the profiler.
     * @param enableMethodTracing Set to true to generate detailed Debug.startMethodTracing() trace
     */
    fun start(context: Context, enableMethodTracing: Boolean = false) {
        applicationContext = context.applicationContext
        startTime = SystemClock.elapsedRealtime()
        isRunning = true
        // Clearing the queue means a second start throws away the events of the earlier run.
        events.clear()
        
        if (enableMethodTracing) {
            // The method trace goes into the same external files directory as the text report.
            val traceFile = File(context.getExternalFilesDir(null), METHOD_TRACE_FILE)
            @Suppress("DEPRECATION")
            Debug.startMethodTracing(traceFile.absolutePath, 50 * 1024 * 1024) // 50MB buffer
        }
        
        // The values read in the block are discarded; only the time taken is recorded, on the
        // calling thread, with a memory change of 0.
        logEvent("Device Info") {
            // Reads device properties and heap size so their cost is recorded
            Build.MANUFACTURER
            Build.MODEL
            Build.VERSION.RELEASE
            getAvailableMemoryMb()
        }
    }
    
    /**
     * Trace a block of code. Returns the result of the block.
     * Everything is recorded for the report.
     */
    inline fun <T> trace(label: String, block: () -> T): T {
        // When the profiler is not running, the block runs unmeasured, so calls to trace can stay
        // in place.
        if (!isRunning) return block()
        
        val threadName = Thread.currentThread().name
        val isMainThread = Thread.currentThread().id == mainThreadId
        val start = SystemClock.elapsedRealtime()
        // The memory change can come out negative if garbage collection runs during the block; the
        // report only prints positive changes.
        val memBefore = getUsedMemoryMb()
        
        val result = block()
        
        val duration = SystemClock.elapsedRealtime() - start
        val memAfter = getUsedMemoryMb()
        
        // The event is added after the block finishes, so a block that throws leaves no event
        // behind.
        events.add(TraceEvent(
            label = label,
            startMs = start - startTime,
            durationMs = duration,
            threadName = threadName,
            isMainThread = isMainThread,
            memoryUsedMb = memAfter - memBefore
        ))
        
        return result
    }
    
    /**
     * Log a single event with optional duration.
     */
    fun logEvent(label: String, durationMs: Long = 0, action: (() -> Unit)? = null) {
        if (!isRunning) {
            action?.invoke()
            return
        }
        
        val start = SystemClock.elapsedRealtime()
        
        // Run action if provided
        action?.invoke()
        
        // Calculate duration: use provided durationMs, or measure action time
        val actualDuration = if (action != null) {
            SystemClock.elapsedRealtime() - start
        } else {
            durationMs
        }
        
        // A memory change of 0 leaves the MEMORY column blank in the timeline.
        events.add(TraceEvent(
            label = label,
            startMs = start - startTime,
            durationMs = actualDuration,
            threadName = Thread.currentThread().name,
            isMainThread = Thread.currentThread().id == mainThreadId,
            memoryUsedMb = 0
        ))
    }
    
    /**
     * Stop profiler and save comprehensive trace file.
     */
    fun end() {
        // A second call to end returns here, so the report is written only once per start.
        if (!isRunning) return
        
        // The total time is measured before the flag is cleared.
        val totalTime = SystemClock.elapsedRealtime() - startTime
        isRunning = false
        
        // Stop method tracing if it was enabled
        try {
            // This runs whether or not method tracing was enabled, and any exception it throws is
            // ignored.
            @Suppress("DEPRECATION")
            Debug.stopMethodTracing()
        } catch (_: Exception) {}
        
        saveReport(totalTime)
    }
    
    private fun saveReport(totalTime: Long) {
        // Nothing is written if start was never called or the external files directory is
        // unavailable.
        val ctx = applicationContext ?: return
        try {
            val dir = ctx.getExternalFilesDir(null) ?: return
            val file = File(dir, TRACE_FILE)
            
            // Opening the writer with append set to false overwrites any earlier report.
            FileWriter(file, false).use { writer ->
                val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
                
                writer.appendLine("=".repeat(70))
                writer.appendLine("STARTUP PERFORMANCE TRACE")
                writer.appendLine("=".repeat(70))
                writer.appendLine()
                writer.appendLine("Timestamp: ${dateFormat.format(Date())}")
                writer.appendLine("Total Startup Time: ${totalTime}ms")
                writer.appendLine()
                writer.appendLine("Device: ${Build.MANUFACTURER} ${Build.MODEL}")
                writer.appendLine("Android: ${Build.VERSION.RELEASE} (SDK ${Build.VERSION.SDK_INT})")
                writer.appendLine("RAM Available: ${getAvailableMemoryMb()}MB")
                writer.appendLine()
                
                // Sort by duration (slowest first) to identify bottlenecks
                val slowOps = events.filter { it.isMainThread && it.durationMs > 50 }
                    .sortedByDescending { it.durationMs }
                
                // The test is strictly greater than 50ms, so a 50ms event is not listed; the same
                // rule adds the <<<SLOW tag in the timeline.
                if (slowOps.isNotEmpty()) {
                    writer.appendLine("=".repeat(70))
                    writer.appendLine("!!! SLOW OPERATIONS ON MAIN THREAD (>50ms) !!!")
                    writer.appendLine("=".repeat(70))
                    writer.appendLine()
                    slowOps.forEach { event ->
                        writer.appendLine("  [${event.durationMs}ms] ${event.label}")
                    }
                    writer.appendLine()
                }
                
                // Full timeline
                writer.appendLine("=".repeat(70))
                writer.appendLine("TIMELINE (sorted by start time)")
                writer.appendLine("=".repeat(70))
                writer.appendLine()
                // Each column is left-justified to a fixed width; longer values push later columns
                // to the right rather than being cut short.
                writer.appendLine(String.format("%-8s %-10s %-6s %-15s %s", "START", "DURATION", "THREAD", "MEMORY", "LABEL"))
                writer.appendLine("-".repeat(70))
                
                // The sort is stable, so events with the same start offset keep the order in which
                // they were added.
                events.sortedBy { it.startMs }.forEach { event ->
                    val thread = if (event.isMainThread) "MAIN" else "bg"
                    val mem = if (event.memoryUsedMb > 0) "+${event.memoryUsedMb}MB" else ""
                    val slow = if (event.isMainThread && event.durationMs > 50) " <<<SLOW" else ""
                    writer.appendLine(String.format(
                        "%-8s %-10s %-6s %-15s %s%s",
                        "+${event.startMs}ms",
                        "${event.durationMs}ms",
                        thread,
                        mem,
                        event.label,
                        slow
                    ))
                }
                
                writer.appendLine()
                writer.appendLine("=".repeat(70))
                writer.appendLine("SUMMARY")
                writer.appendLine("=".repeat(70))
                
                // Nested trace calls are each counted in full, so these sums can exceed the total
                // startup time.
                val mainThreadTime = events.filter { it.isMainThread }.sumOf { it.durationMs }
                val bgTime = events.filter { !it.isMainThread }.sumOf { it.durationMs }
                
                writer.appendLine("Main Thread Work: ${mainThreadTime}ms")
                writer.appendLine("Background Work: ${bgTime}ms")
                writer.appendLine()
                writer.appendLine("Top 5 Slowest Operations:")
                // Events from all threads are ranked; fewer than five lines are printed when fewer
                // events exist.
                events.sortedByDescending { it.durationMs }
                    .take(5)
                    .forEachIndexed { i, event ->
                        val thread = if (event.isMainThread) "MAIN" else "bg"
                        writer.appendLine("  ${i + 1}. [${event.durationMs}ms] [$thread] ${event.label}")
                    }
            }
        } catch (_: Exception) {
            // Writing the report is best-effort; failures are ignored
        }
    }
}
