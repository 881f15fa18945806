/*
 * Keeps dated log files in a Logs folder under the app's files directory and mirrors the
 * enable-logging preference into the enabled flag. A collector launched at construction on an IO
 * scope updates that flag each time the data store emits. listLogFiles feeds deleteOldLogs, which
 * takes the date back out of each file name, and readLogFile turns a file into display text.
 */
package app.monitor

import android.content.Context
import app.prefs.SettingKeys
import app.prefs.dataStore
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import timber.log.Timber

class LogManager(val context: Context) {

    val dayFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)
    val timeFormat = SimpleDateFormat("HH:mm:ss.SSS", Locale.US)

    var cleanupRunning = false

    /**
     * Whether lines go to the log files: follows the "enable logging" setting (off until it is
     * read), so the file sink can check it on every line without reading the store.
     */
    @Volatile
    var enabled = false

    init {
        CoroutineScope(SupervisorJob() + Dispatchers.IO).launch {
            context.dataStore.data.map { it[SettingKeys.enableLogging] ?: false }.collect { enabled = it }
        }
    }

    fun deleteOldLogs() {
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.DAY_OF_YEAR, -7)
        // Fixed-width yyyy-MM-dd strings compare in the same order as the dates they hold, so a
        // name from eight days back sorts below the cutoff and is deleted, while a file dated on
        // the cutoff day itself is kept.
        val cutoffDate = dayFormat.format(calendar.time)

        listLogFiles().forEach { file ->
            val fileDate = file.name
                .removePrefix("quavilia-")
                .removeSuffix(".log")
            if (fileDate < cutoffDate) {
                file.delete()
                Timber.i("Deleted old log: ${file.name}")
            }
        }
    }

    fun listLogFiles(): List<File> {
        val logDir = File(context.filesDir, "Logs")
        logDir.mkdirs()
        // listFiles gives null when the folder cannot be listed, and that becomes an empty list;
        // descending name order puts the newest date first.
        return logDir.listFiles(LogFileFilter())?.sortedByDescending { it.name }
            ?: emptyList()
    }

    companion object {
        fun readLogFile(file: File): String {
            // Any read failure comes back as text rather than an exception, so callers always
            // receive a string.
            return try {
                file.readText()
            } catch (e: Exception) {
                "Error reading log file: ${e.message}"
            }
        }
    }
}
