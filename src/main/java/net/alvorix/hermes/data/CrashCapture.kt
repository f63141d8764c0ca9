package net.alvorix.hermes.data

import android.content.Context
import android.os.Build
import java.io.PrintWriter
import java.io.StringWriter
import java.time.Instant
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * Captures uncaught throwables and stores them as a report for a later share-out.
 *
 * Two capture paths both funnel into [record]:
 *
 *  1. [installDefaultHandler] — wired to `Thread.setDefaultUncaughtExceptionHandler`. Catches a
 *     crashing thread's escaping throwable.
 *  2. [coroutineExceptionHandler] — a [CoroutineExceptionHandler] for a coroutine scope, so an
 *     in-coroutine exception still lands a report in [CrashReportStorage].
 *
 * This class only captures and stores; failures while logging or storing are swallowed.
 */
class CrashCapture(
    private val storage: CrashReportStorage,
    private val info: () -> CrashDeviceInfo,
    private val nowMillis: () -> Long = { System.currentTimeMillis() },
    private val log: (Throwable) -> Unit = {},
) {

    /**
     * Persist [error] as the latest report. [threadName] / [origin] label where the throwable
     * was caught — see [ORIGIN_UNCAUGHT] / [ORIGIN_COROUTINE] for the canonical values.
     */
    fun record(error: Throwable, threadName: String, origin: String) {
        // Each step is wrapped separately so a failing logger cannot stop the report being stored,
        // and neither failure escapes from inside a crash handler.
        runCatching { log(error) }
        runCatching {
            // Device info and the clock are read at capture time, so the report reflects the
            // moment of the crash.
            storage.write(formatReport(error, threadName, origin, info(), nowMillis()))
        }
    }

    /**
     * Install [record] as the JVM-wide uncaught-exception handler.
     *
     * The previously-installed handler is invoked after capture.
     */
    fun installDefaultHandler(): Thread.UncaughtExceptionHandler {
        // Captured before installing so the chain can be continued after the report is written.
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        lateinit var handler: Thread.UncaughtExceptionHandler
        // The lateinit lets the lambda compare against its own instance; if this handler was
        // already the default, as after a second install, calling previous would recurse forever.
        handler = Thread.UncaughtExceptionHandler { thread, error ->
            record(error, thread.name, ORIGIN_UNCAUGHT)
            // Pass through so the crash is not swallowed.
            if (previous != null && previous !== handler) {
                // Forwarding to the earlier handler keeps its normal crash behaviour, such as
                // ending the process, after the report is saved.
                previous.uncaughtException(thread, error)
            }
        }
        Thread.setDefaultUncaughtExceptionHandler(handler)
        return handler
    }

    /**
     * A [CoroutineExceptionHandler] that records exceptions reaching it as
     * [ORIGIN_COROUTINE] reports.
     */
    fun coroutineExceptionHandler(): CoroutineExceptionHandler =
        CoroutineExceptionHandler { _, error ->
            record(error, Thread.currentThread().name, ORIGIN_COROUTINE)
        }

    /**
     * The stored report text, or `null` when there is none, it is blank, or reading fails.
     */
    fun pendingReport(): String? =
        runCatching { storage.read()?.takeIf { it.isNotBlank() } }.getOrNull()

    /**
     * Called after the user taps a share-out action. Clears the stored report.
     */
    fun onShareIntentFired() {
        // A failing clear is ignored; the report may then be offered again.
        runCatching { storage.clear() }
    }

    /**
     * Called when the share-out offer is dismissed.
     */
    fun onOfferDismissed() {
        // No-op: the stored report stays until [onShareIntentFired] clears it.
    }

    companion object {
        /** Source label written into the report: a `Thread.UncaughtExceptionHandler` hit. */
        const val ORIGIN_UNCAUGHT = "uncaught exception"

        /** Source label written into the report: a [CoroutineExceptionHandler] hit. */
        const val ORIGIN_COROUTINE = "coroutine exception"

        /** File name for the stored crash report. */
        const val REPORT_FILE_NAME = "last-crash-report.txt"

        /**
         * Build the plain-text record of a caught throwable: a context header followed by the
         * stack trace.
         */
        fun formatReport(
            error: Throwable,
            threadName: String,
            origin: String,
            info: CrashDeviceInfo,
            timestampMillis: Long,
        ): String {
            // The trace includes causes and suppressed exceptions as printStackTrace writes them.
            val trace = StringWriter().also { error.printStackTrace(PrintWriter(it)) }.toString()
            return buildString {
                appendLine("Hermes crash report")
                appendLine("App: Hermes ${info.appVersionName} (versionCode ${info.appVersionCode})")
                appendLine("Device: ${info.deviceModel}")
                appendLine("Android: ${info.androidRelease} (API ${info.sdkInt})")
                // Writes both the ISO-8601 instant and the raw millis, e.g. 0 gives
                // 1970-01-01T00:00:00Z (0).
                appendLine("Time: ${Instant.ofEpochMilli(timestampMillis)} ($timestampMillis)")
                appendLine("Thread: $threadName")
                appendLine("Source: $origin")
                // A blank line separates the header from the stack trace.
                appendLine()
                append(trace)
            }
        }

        /** Gather [CrashDeviceInfo] from a live [Context] + [Build] constants. */
        fun deviceInfo(context: Context): CrashDeviceInfo {
            // Any lookup failure falls back to "unknown" and code 0, so building a report never
            // throws here.
            val (versionName, versionCode) = try {
                val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
                (packageInfo.versionName ?: "unknown") to packageInfo.longVersionCode
            } catch (e: Exception) {
                "unknown" to 0L
            }
            // Build fields can be null on some devices, hence the "unknown" fallbacks.
            return CrashDeviceInfo(
                deviceModel = Build.MODEL ?: "unknown",
                androidRelease = Build.VERSION.RELEASE ?: "unknown",
                sdkInt = Build.VERSION.SDK_INT,
                appVersionName = versionName,
                appVersionCode = versionCode,
            )
        }
    }
}
