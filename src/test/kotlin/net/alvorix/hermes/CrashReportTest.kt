/*
 * Launches the app with a crash report already saved in filesDir and checks the launch prompt's
 * two choices. Sending opens a share chooser and clears the pending report, while "Not now" hides
 * the prompt and keeps the report.
 */
package net.alvorix.hermes

import android.content.Intent
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import java.io.File
import net.alvorix.hermes.data.CrashCapture
import net.alvorix.hermes.data.SessionStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** J18: a report saved by an earlier crash is offered on launch; share or "Not now". */
class CrashReportTest : AppTest() {
    /**
     * Runs before the activity starts, so the report file exists when the app looks for it on
     * launch. The call to super keeps the server config stored.
     */
    override fun prepare(store: SessionStore) {
        super.prepare(store)
        val files = ApplicationProvider.getApplicationContext<android.content.Context>().filesDir
        File(files, CrashCapture.REPORT_FILE_NAME).writeText("Hermes crash report\nboom")
    }

    @Test
    fun sendSharesTheReportAndClearsIt() {
        waitForText("Send crash report?")
        compose.onNodeWithText("Send…").performClick()
        // The activity's next started intent must be a chooser, which is how the share is offered.
        val chooser = shadowOf(compose.activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertNull(graph.crashCapture.pendingReport())
    }

    @Test
    fun notNowKeepsTheReport() {
        waitForText("Send crash report?")
        compose.onNodeWithText("Not now").performClick()
        compose.onNodeWithText("Send crash report?").assertDoesNotExist()
        assertNotNull(graph.crashCapture.pendingReport())
    }
}
