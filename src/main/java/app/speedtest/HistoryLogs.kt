package app.speedtest

import androidx.lifecycle.viewModelScope
import app.monitor.LogManager
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

// The saved debug logs: list, open, clear and size.

    /** The saved log files, newest first; the newest one is opened. */
internal suspend fun HistoryViewModel.loadEntries() {
    val records = withContext(Dispatchers.IO) {
        fileLogger.listLogFiles().map { SessionRecord(it, it.length()) }
    }
    _entries.value = records
    val newest = records.firstOrNull()
    if (newest == null) {
        _selectedFile.value = null
        _logText.value = ""
    } else if (_selectedFile.value == null || records.none { it.name == _selectedFile.value }) {
        _selectedFile.value = newest.name
        loadFile(newest.file)
    }
}

/** The chosen log file's text; an unreadable file shows the reader's error line. */
internal suspend fun HistoryViewModel.loadFile(file: File) {
    _logText.value = withContext(Dispatchers.IO) { LogManager.readLogFile(file) }
}

/** Deletes every saved log file, then reloads the (now empty) list. */
fun HistoryViewModel.clearLogs(): Job = viewModelScope.launch {
    withContext(Dispatchers.IO) {
        val logDir = File(fileLogger.context.filesDir, "Logs")
        // Created first so the directory exists; listFiles can still return null on an I/O
        // error, hence the check below.
        logDir.mkdirs()
        logDir.listFiles()?.forEach { it.delete() }
    }
    Timber.i("All logs cleared")
    // The open file is gone, so the newest one (a file logged since has the same day's name) is read again.
    _selectedFile.value = null
    loadEntries()
}

/** Total size of the saved log files in bytes; 0 when there are none. */
fun HistoryViewModel.totalSize(): Long = _entries.value.sumOf { it.sizeBytes }

/** One saved log file with its size in bytes. */
data class SessionRecord(val file: File, val sizeBytes: Long) {
    val name: String get() = file.name
}
