/*
 * Keeps the history screen's state as read-only StateFlows, each backed by an internal mutable
 * flow that other code in this module can write. Creating the ViewModel starts one load in
 * viewModelScope, and importHistory starts another load for a chosen file.
 */
package app.speedtest

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.monitor.LogManager
import app.vpn.core.ConnectionManager
import dagger.hilt.android.lifecycle.HiltViewModel
import java.io.File
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class HistoryViewModel @Inject constructor(
    internal val fileLogger: LogManager,
    connectionManager: ConnectionManager
) : ViewModel() {

    // ── Home History ──────────────────────────────────────────────────────
    val historySource = connectionManager.events

    internal val _entries = MutableStateFlow<List<SessionRecord>>(emptyList())
    val entries: StateFlow<List<SessionRecord>> = _entries.asStateFlow()

    internal val _selectedFile = MutableStateFlow<String?>(null)
    val selectedFile: StateFlow<String?> = _selectedFile.asStateFlow()

    internal val _logText = MutableStateFlow("")
    val logText: StateFlow<String> = _logText.asStateFlow()

    private val _errorMessage = MutableStateFlow("")
    val errorMessage: StateFlow<String> = _errorMessage.asStateFlow()

    init {
        viewModelScope.launch {
            loadEntries()
        }
    }

    /**
     * The file name is published right away, before the load is launched, so selectedFile changes
     * even before loadFile runs. The load is cancelled along with viewModelScope if the ViewModel
     * is cleared first.
     */
    fun importHistory(file: File) {
        _selectedFile.value = file.name
        viewModelScope.launch {
            loadFile(file)
        }
    }
}
