/*
 * Runs CrashCapture under Robolectric. An uncaught thread exception and a failed coroutine are
 * each written as a text report, and a later capture on the same storage reads that report back as
 * pending. A report survives a dismissed offer and is deleted once the share intent fires. The
 * second test also shows that failures in logging or storage don't escape from recording, reading
 * or clearing.
 */
package net.alvorix.hermes.data

import androidx.test.core.app.ApplicationProvider
import android.content.Context
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CrashCaptureTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val reportFile = File(context.filesDir, CrashCapture.REPORT_FILE_NAME)
    /**
     * Read when the test instance is created, before any test replaces the process-wide handler,
     * so restoreHandler can put it back after each test.
     */
    private val previousDefault = Thread.getDefaultUncaughtExceptionHandler()

    @After
    fun restoreHandler() = Thread.setDefaultUncaughtExceptionHandler(previousDefault)

    /** Wired as the app graph wires it: the report file in filesDir, device info from the context. */
    private fun capture() = CrashCapture(FileCrashReportStorage(reportFile), { CrashCapture.deviceInfo(context) }, { 0L })

    @Test
    fun uncaughtCrashIsSavedToFileAndOfferedOnNextLaunch() {
        var forwarded: Throwable? = null
        // Set before installing the capture, so the capture has a previous handler to pass the
        // throwable on to. The assertSame below shows the same exception reaches that handler.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> forwarded = e }
        capture().installDefaultHandler()
        val boom = IllegalStateException("boom")
        // start and then join, so the crash on the named thread has been handled before the checks
        // run.
        Thread({ throw boom }, "worker-7").apply { start(); join() }
        assertSame(boom, forwarded)

        // A fresh capture on the same file stands for the next launch.
        val next = capture()
        val report = next.pendingReport()!!
        assertTrue(report.startsWith("Hermes crash report\nApp: Hermes "))
        assertTrue(report.contains("Android: ${android.os.Build.VERSION.RELEASE} (API 35)\n"))
        // The clock returns 0, so the time line reads the epoch with the raw millis 0 after it.
        // The thread line names the thread that crashed.
        assertTrue(report.contains("Time: 1970-01-01T00:00:00Z (0)\nThread: worker-7\nSource: uncaught exception\n\n"))
        assertTrue(report.contains("java.lang.IllegalStateException: boom"))
        // Dismissing the offer keeps the report for a later launch. Firing the share intent
        // deletes both the report and its file.
        next.onOfferDismissed()
        assertEquals(report, capture().pendingReport())
        next.onShareIntentFired()
        assertNull(capture().pendingReport())
        assertTrue(!reportFile.exists())
    }

    @Test
    fun coroutineFailuresAreRecordedAndStorageFaultsSwallowed() {
        val memory = MemoryCrashReportStorage()
        val info = CrashDeviceInfo("Pixel", "15", 35, "1.0", 3)
        // The logger itself throws, yet the report below is still written, so a failed log call
        // does not stop recording.
        val capture = CrashCapture(memory, { info }, { 0L }, log = { error("logger down") })
        runBlocking {
            // The handler sits in the scope's context. With a SupervisorJob, the child's failure
            // goes to that handler and does not reach runBlocking, so join returns normally.
            CoroutineScope(SupervisorJob() + capture.coroutineExceptionHandler()).launch { error("late") }.join()
        }
        val report = memory.read()!!
        assertTrue(report.contains("App: Hermes 1.0 (versionCode 3)\nDevice: Pixel\n"))
        assertTrue(report.contains("Source: coroutine exception"))

        // A report that is only whitespace counts as no report.
        memory.write("  ")
        assertNull("a blank report is no report", capture.pendingReport())
        val broken = object : CrashReportStorage {
            override fun write(text: String) = throw java.io.IOException("disk full")
            override fun read(): String? = throw java.io.IOException("gone")
            override fun clear() = throw java.io.IOException("gone")
        }
        // Built with only storage and device info. Each call below throws inside the storage, and
        // the test passes only because record, pendingReport and onShareIntentFired swallow those
        // errors.
        val failing = CrashCapture(broken, { info })
        failing.record(RuntimeException(), "main", CrashCapture.ORIGIN_UNCAUGHT)
        assertNull(failing.pendingReport())
        failing.onShareIntentFired()
    }
}
