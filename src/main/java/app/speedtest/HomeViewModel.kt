package app.speedtest

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.monitor.LogManager
import app.monitor.SessionStore
import app.prefs.SettingsRepository
import app.vpn.core.ConnectionManager
import com.quavilia.android.domain.model.AppSettings
import com.quavilia.android.domain.model.ServerInfo
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import android.content.Intent
import androidx.core.content.FileProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber
import java.io.File
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.stateIn

@HiltViewModel
class HomeViewModel @Inject constructor(
    @param:ApplicationContext internal val context: Context,
    internal val fileLogger: LogManager,
    internal val probe: SessionStore,
    internal val connectionManager: ConnectionManager,
    internal val settingsManager: SettingsRepository
) : ViewModel() {
    /**
     * Collection starts Eagerly, when the ViewModel is created, so current settings arrive before
     * any screen subscribes. The default AppSettings() shows only until the first emission.
     */
    val settingsState = settingsManager.combinedFlow.stateIn(
        scope        = viewModelScope,
        started      = SharingStarted.Eagerly,
        initialValue = AppSettings()
    )

    val probeState   = probe.state
    val probeResults = probe.results

    val serverStatus     = connectionManager.serverStatus
    /**
     * Only this class can change the pending server; other classes get the read-only
     * pendingServer.
     */
    private val _pendingServer = MutableStateFlow<ServerInfo?>(null)
    val pendingServer: StateFlow<ServerInfo?> = _pendingServer.asStateFlow()

    /** The export's error line; null when the last export worked. */
    val errorMessage = MutableStateFlow<String?>(null)

    fun setLogging(enabled: Boolean): Job = viewModelScope.launch(block = ProbeRefresh(this, enabled, null, 1))

    /**
     * Writes the log export and hands a share chooser for it to [share]. The old error is cleared
     * first so a stale message does not survive a successful export.
     */
    fun exportLogs(share: (Intent) -> Unit): Job = viewModelScope.launch {
        errorMessage.value = null
        try {
            val file = withContext(Dispatchers.IO) { writeLogExport() }
            // The authority is the package name plus ".fileprovider". getUriForFile throws when
            // no provider matches, which lands in the catch below.
            val uri = FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file)
            val intent = Intent(Intent.ACTION_SEND)
            intent.type = "text/plain"
            intent.putExtra(Intent.EXTRA_STREAM, uri)
            intent.putExtra(Intent.EXTRA_SUBJECT, "QuaviLia Android logs")
            // Grants the receiving app read access to the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            share(Intent.createChooser(intent, "Send logs"))
        } catch (e: Exception) {
            // On any failure the share callback is never invoked; only the log and the user
            // message remain.
            Timber.e(e, "Log export failed")
            errorMessage.value = "Couldn't create the log file. Try again."
        }
    }
}
