/*
 * Keeps only the latest crash report in memory, each write replacing the last; read gives null
 * before any write or after clear.
 */
package net.alvorix.hermes.data

class MemoryCrashReportStorage : CrashReportStorage {
    /**
     * Volatile so a report written on one thread is visible to reads on other threads.
     */
    @Volatile private var text: String? = null

    override fun write(text: String) {
        this.text = text
    }

    override fun read(): String? = text

    override fun clear() {
        text = null
    }
}
