package app.speedtest

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.monitor.LogManager
import app.vpn.core.ConnectionManager
import dagger.hilt.android.lifecycle.HiltViewModel
import java.io.File
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

@HiltViewModel
class HistoryViewModel @Inject constructor(
    private val fileLogger: LogManager,
    connectionManager: ConnectionManager
) : ViewModel() {

    // ── Home History ──────────────────────────────────────────────────────
    val historySource = connectionManager.historySource

    private val _entries = MutableStateFlow<List<SessionRecord>>(emptyList())
    val entries: StateFlow<List<SessionRecord>> = _entries.asStateFlow()

    private val _selectedFile = MutableStateFlow<String?>(null)
    val selectedFile: StateFlow<String?> = _selectedFile.asStateFlow()

    private val _label = MutableStateFlow("")
    val label: StateFlow<String> = _label.asStateFlow()

    private val _errorMessage = MutableStateFlow("")
    val errorMessage: StateFlow<String> = _errorMessage.asStateFlow()

    init {
        // Runs in viewModelScope, so loading is cancelled if the ViewModel is cleared first.
        viewModelScope.launch {
            loadEntries()
        }
    }

    fun importHistory(file: File) {
        // The name is set before loading starts, so the chosen file shows while loadFile is still
        // running.
        _selectedFile.value = file.name
        viewModelScope.launch {
            loadFile(file)
        }
    }

    /** The saved log files, newest first; the newest one is opened. */
    internal suspend fun loadEntries() {
        val records = withContext(Dispatchers.IO) {
            fileLogger.listLogFiles().map { SessionRecord(it, it.length()) }
        }
        _entries.value = records
        val newest = records.firstOrNull()
        if (newest == null) {
            _selectedFile.value = null
            _label.value = ""
        } else if (_selectedFile.value == null || records.none { it.name == _selectedFile.value }) {
            _selectedFile.value = newest.name
            loadFile(newest.file)
        }
    }

    /** The chosen log file's text; an unreadable file shows the reader's error line. */
    internal suspend fun loadFile(file: File) {
        _label.value = withContext(Dispatchers.IO) { LogManager.readLogFile(file) }
    }

    /** Deletes every saved log file, then reloads the (now empty) list. */
    fun clearLogs(): Job = viewModelScope.launch {
        withContext(Dispatchers.IO) {
            val logDir = File(fileLogger.context.filesDir, "Logs")
            // Created first so the directory exists; listFiles can still return null on an I/O
            // error, hence the check below.
            logDir.mkdirs()
            logDir.listFiles()?.forEach { it.delete() }
        }
        Timber.i("All logs cleared")
        loadEntries()
    }

    /** Total size of the saved log files in bytes; 0 when there are none. */
    fun totalSize(): Long = _entries.value.sumOf { it.sizeBytes }
}

/** One saved log file with its size in bytes. */
data class SessionRecord(val file: File, val sizeBytes: Long) {
    val name: String get() = file.name
}
