package app.di

import com.quavilia.android.app.QuaviLiaApplication
import java.io.File
import java.io.FileWriter
import java.util.Date

/**
 * File logging sink function used by [ForwardingLogTree].
 * While file logging is enabled, appends each line to files/Logs/quavilia-<date>.log.
 */
class FileLogSink(
    val application: QuaviLiaApplication
) : (String, String?, String) -> Unit {

    override fun invoke(levelName: String, tag: String?, message: String) {
        val fileLogger = application.fileLogger
        // A null tag is written as App.
        val source = tag ?: "App"
        // While file logging is disabled, the message is dropped.
        if (fileLogger.enabled) {
            try {
                val date = Date()
                val logDir = File(fileLogger.context.filesDir, "Logs")
                // A failed mkdirs is not checked. FileWriter then throws, and the catch below
                // swallows it.
                logDir.mkdirs()
                // One file per dayFormat value. Lines are appended because FileWriter is
                // opened with append set to true.
                val logFile = File(logDir, "quavilia-" + fileLogger.dayFormat.format(date) + ".log")
                val line = fileLogger.timeFormat.format(date) + " [" + levelName + "] [" + source + "] " + message + "\n"
                // use closes the writer even when write throws.
                FileWriter(logFile, true).use { it.write(line) }
            } catch (e: Exception) {
                // Failures while writing the log file are ignored.
            }
        }
    }
}
