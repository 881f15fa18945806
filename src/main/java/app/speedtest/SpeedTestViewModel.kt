/*
 * Holds the speed test's HTTP client, UI state and JSON setup; the measurement and history
 * functions in this package read these internal members. Creating the ViewModel launches a history
 * load, and the state starts Idle with no results.
 */
package app.speedtest

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.network2.HostOverride
import app.vpn.core.ConnectionManager
import java.io.File
import java.util.concurrent.TimeUnit
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import okhttp3.ConnectionPool
import okhttp3.OkHttpClient

// ── Speed Test ──────────────────────────────────────────────────────────────

@HiltViewModel
class SpeedTestViewModel @Inject constructor(
    @param:ApplicationContext private val context: Context,
    internal val connectionManager: ConnectionManager
) : ViewModel() {

    /**
     * Every request first passes through HostOverride. Timeouts are 15 seconds to connect and 60
     * seconds to read or write.
     */
    internal val httpClient: OkHttpClient = OkHttpClient.Builder().apply {
        addInterceptor(HostOverride)
        // Keep no idle connections, so every measurement opens a fresh one
        connectionPool(ConnectionPool(0, 1, TimeUnit.SECONDS))
        connectTimeout(15, TimeUnit.SECONDS)
        readTimeout(60, TimeUnit.SECONDS)
        writeTimeout(60, TimeUnit.SECONDS)
    }.build()

    internal val _uiState = MutableStateFlow(
        SpeedUi(
            phase   = SpeedTestPhase.Idle,
            pingMs  = null, download = null, upload = null,
            progress = 0f, error = null,
            history = emptyList()
        )
    )
    val uiState: StateFlow<SpeedUi> = _uiState.asStateFlow()

    /**
     * Unknown keys in saved JSON are ignored, so entries with extra fields still decode.
     */
    internal val json by lazy { Json { ignoreUnknownKeys = true } }

    init {
        viewModelScope.launch { loadHistory() }
    }

    /**
     * The history lives in the app's private files directory under a fixed name.
     */
    internal fun historyFile(): File = File(context.filesDir, "speedtest_history_v2.json")

}
