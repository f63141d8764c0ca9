package net.alvorix.hermes.data

import java.io.File

/** Where [CrashCapture] keeps the one latest crash report. */
interface CrashReportStorage {
    /** Store [text] as the report, replacing any earlier one. */
    fun write(text: String)

    /** The stored report, or null when there is none. */
    fun read(): String?

    /** Forget the stored report. */
    fun clear()
}

/**
 * The report kept in [file] (the app's `filesDir` / [CrashCapture.REPORT_FILE_NAME]), so it
 * survives the crashing process and can be offered on the next launch.
 */
class FileCrashReportStorage(private val file: File) : CrashReportStorage {
    override fun write(text: String) {
        file.parentFile?.mkdirs()
        file.writeText(text)
    }

    override fun read(): String? = if (file.exists()) file.readText() else null

    override fun clear() {
        file.delete()
    }
}

/** The app and device facts written at the head of a crash report. */
data class CrashDeviceInfo(
    val deviceModel: String,
    val androidRelease: String,
    val sdkInt: Int,
    val appVersionName: String,
    val appVersionCode: Long,
)
