/*
 * Gathers the home screen's state from injected services: settings, probe results and connection
 * state. It also holds a pending server and an export error flow. The dependencies are internal so
 * that extension functions in this module, such as the probe refresh and the logging toggle, can
 * reach them.
 */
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
import kotlinx.coroutines.flow.MutableStateFlow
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
     * Eager sharing starts collecting as soon as the ViewModel exists, so settingsState.value
     * already holds the stored settings before any UI collects. Until the first emission arrives,
     * it holds a default AppSettings().
     */
    val settingsState = settingsManager.combinedFlow.stateIn(
        scope        = viewModelScope,
        started      = SharingStarted.Eagerly,
        initialValue = AppSettings()
    )

    val probeState   = probe.lastResult
    val probeRunning = probe.testing

    val serverStatus     = connectionManager.connectionState
    /**
     * Starts as null. Writes go through this private flow, while callers only see the read-only
     * view below.
     */
    private val _pendingServer = MutableStateFlow<ServerInfo?>(null)
    val pendingServer: StateFlow<ServerInfo?> = _pendingServer.asStateFlow()

    /** The export's error line; null when the last export worked. */
    val errorMessage = MutableStateFlow<String?>(null)
}
