package home

import account.AccountRepository
import account.AuthRepository
import account.ServerRepository
import actions.ConnectAction
import android.app.Application
import android.content.Intent
import android.net.VpnService
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import app.ui.screens.PermissionCallback
import com.quavilia.android.domain.model.AppSettings
import com.quavilia.android.domain.model.KillSwitchState
import com.quavilia.android.domain.model.ServerInfo
import com.quavilia.android.domain.model.VpnConnectionState
import com.quavilia.android.domain.model.VpnProtocol
import com.quavilia.android.service.QuaviLiaService
import com.quavilia.android.stealth.StealthServer
import com.quavilia.android.stealth.StealthServerCache
import app.vpn.core.ConnectionManager
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import logging.AppLog
import app.monitor.CredentialStore
import app.monitor.NetworkMonitor
import app.monitor.ReviewPromptChecker
import app.monitor.ServerPinger
import app.monitor.SessionStore
import permission.activity
import permission.onTabLongPress
import permission.onTabSelected
import app.prefs.SettingsRepository
import session.SessionEventBus
import app.vpn.coroutines.VpnSuspendLambda
import app.ui.forms.XrayEngine
import kotlin.NoWhenBranchMatchedException

/**
 * Backs the home screen. Connection, server, settings and stealth flows are merged here into one
 * uiState, and every coroutine runs in viewModelScope, so all of them end when the model is
 * cleared.
 */
class HomeViewModel(
    application: Application,
    val connectionManager: ConnectionManager,
    val serverRepository: ServerRepository,
    val accountRepository: AccountRepository,
    val authRepository: AuthRepository,
    val publicIpResolver: CredentialStore,
    val settingsManager: SettingsRepository,
    val networkMonitor: NetworkMonitor,
    val latencyProbe: ServerPinger,
    val securityProbe: SessionStore,
    val appReviewManager: ReviewPromptChecker,
    sessionEvents: SessionEventBus,
    val stealthRepository: StealthServerCache,
    val xrayEngine: XrayEngine
) : AndroidViewModel(application) {

    var hasSelectedServer: Boolean = false
    var connectJob: Job? = null
    var retryJob: Job? = null
    var isSwitchingServer: Boolean = false
    var userDisconnected: Boolean = false
    var autoConnectAttempted: Boolean = false
    var monitorJob: Job? = null
    var pingJob: Job? = null
    var connectStartTime: Long = 0L
    var lastPingTime: Long = 0L
    var lastIpCheckTime: Long = 0L
    var lastReviewCheckTime: Long = 0L
    var refreshJob: Job? = null

    val connectionStatus = connectionManager.connectionState
    val selectedServerFlow = connectionManager.connectedServer
    val protocolFlow = connectionManager.activeProtocol
    val killSwitchFlow = connectionManager.killSwitchActive
    val connectionDetails = connectionManager.connectionDetails

    /**
     * Started eagerly with a default AppSettings(), so .value is readable at once, before the
     * stored settings have loaded.
     */
    val settingsFlow: StateFlow<AppSettings> = settingsManager.settings.stateIn(
        viewModelScope,
        SharingStarted.Eagerly,
        AppSettings()
    )

    val _serverListState = MutableStateFlow<List<ServerInfo>>(emptyList())

    val serverList: StateFlow<List<ServerInfo>> = _serverListState.asStateFlow()

    val permissionGrantedState = MutableStateFlow(true)

    val permissionGranted: StateFlow<Boolean> = permissionGrantedState.asStateFlow()

    val currentServerState = MutableStateFlow<ServerInfo?>(null)

    val currentServerFlow: StateFlow<ServerInfo?> = currentServerState.asStateFlow()

    val serverPreferences = settingsManager.serverPreferences.stateIn(
        viewModelScope,
        SharingStarted.Eagerly,
        emptyMap()
    )

    val latencyResults = latencyProbe.latencies
    val securityResults = latencyProbe.results

    val networkState = MutableStateFlow(networkMonitor.currentNetworkState())
    val publicIpState = MutableStateFlow<String?>(null)
    val killSwitchState = MutableStateFlow(KillSwitchState.UNKNOWN)

    val securityStatusState = MutableStateFlow(SecurityStatus())
    val securityStatus: StateFlow<SecurityStatus> = securityStatusState.asStateFlow()

    val dataUsageState = MutableStateFlow(0L)
    val dataUsageFlow: StateFlow<Long> = dataUsageState.asStateFlow()

    val connectionStateFlow = MutableStateFlow<StealthServer?>(null)
    val currentStealthServer: StateFlow<StealthServer?> = connectionStateFlow.asStateFlow()

    val _vpnPermissionRequired = MutableStateFlow(false)
    val vpnPermissionRequired: StateFlow<Boolean> = _vpnPermissionRequired.asStateFlow()

    val connectionProgressState = MutableStateFlow(0)
    val isAutoRetrying = MutableStateFlow(false)
    val pendingServerState = MutableStateFlow<ServerInfo?>(null)

    /**
     * Three groups of five flows are merged and then merged again, because the typed combine
     * overloads take at most five flows. Eager start keeps uiState.value current even when nothing
     * collects it.
     */
    val uiState: StateFlow<HomeUiState> = combine(
        combine(
            connectionStatus,
            isAutoRetrying,
            connectionManager.tunnelState,
            selectedServerFlow,
            pendingServerState,
            ConnectionStateContinuation(0, null)
        ),
        combine(
            publicIpState,
            connectionManager.connectedAt,
            networkState,
            killSwitchState,
            connectionProgressState,
            KillSwitchContinuation(null)
        ),
        combine(
            currentServerState,
            settingsFlow,
            connectionManager.activeStealthConnection,
            connectionManager.stealthState,
            connectionManager.stealthMessage,
            ConnectionStateContinuation(1, null)
        ),
        HomeUiStateCombiner(this, null)
    ).stateIn(viewModelScope, SharingStarted.Eagerly, HomeUiState())

    /**
     * Assigned in init and cancelled in onCleared.
     */
    val statusJob: Job?

    init {
        // Properties declared below this block are initialized only after it finishes. Work
        // started here that runs before its first suspension must not read them.
        viewModelScope.launch(block = ServerListLoader(this, false, null))
        viewModelScope.launch(block = VpnSuspendLambda(this, null, 11))
        viewModelScope.launch(block = MainViewModelSuspendBlock(this, null, 7))
        loadInitialData()
        viewModelScope.launch(block = MainViewModelSuspendBlock(this, null, 3))
        viewModelScope.launch(block = VpnSuspendLambda(this, null, 9))
        checkVpnPermission()
        viewModelScope.launch(block = MainViewModelSuspendBlock(this, null, 6))
        statusJob = viewModelScope.launch(block = StatusPoller(this, null, 0))
        viewModelScope.launch(block = VpnSuspendLambda(sessionEvents, this, null, 8))
        viewModelScope.launch(block = MainViewModelSuspendBlock(this, null, 0))
    }

    val activeStealthConnection = connectionManager.activeStealthConnection

    val _stealthServers = MutableStateFlow<List<StealthServer>>(emptyList())
    val stealthServers: StateFlow<List<StealthServer>> = _stealthServers.asStateFlow()

    val _isRefreshing = MutableStateFlow(false)
    val isRefreshing: StateFlow<Boolean> = _isRefreshing.asStateFlow()

    val _favorites = MutableStateFlow<Set<String>>(emptySet())
    val favorites: StateFlow<Set<String>> = _favorites.asStateFlow()

    // Connects to the selected (or first) server once the VPN permission is already granted.
    fun autoConnect() {
        val app = getApplication<Application>()
        try {
            // A non-null intent means the user must still grant consent. Auto-connect never shows
            // the dialog; it just returns.
            if (VpnService.prepare(app) != null) {
                return
            }
        } catch (e: Exception) {
            return
        }
        userDisconnected = false
        // Target order is the chosen server, then the first listed server. With neither, nothing
        // happens.
        val target = currentServerState.value ?: _serverListState.value.firstOrNull() ?: return
        // Set before the service starts, so the UI can show the target while connecting.
        pendingServerState.value = target
        startVpnService()
        // Kept so disconnect() can cancel an auto-connect that is still in flight.
        connectJob = viewModelScope.launch(block = VpnSuspendLambda(this, target, null, 10))
    }

    override fun onCleared() {
        cancelMonitoring()
        statusJob?.cancel()
    }

    fun disconnect() {
        userDisconnected = true
        retryJob?.cancel()
        retryJob = null
        isAutoRetrying.value = false
        connectionProgressState.value = 0
        // Cancelling a live connect job stops the attempt. Without one, a connect that is still
        // under way is torn down separately.
        val job = connectJob
        if (job != null && job.isActive) {
            job.cancel()
        } else if (connectionStatus.value == VpnConnectionState.CONNECTING ||
            connectionStatus.value == VpnConnectionState.RECONNECTING) {
            viewModelScope.launch(block = MainViewModelSuspendBlock(this, null, 1))
        }
        connectJob = null
    }

    fun connect(server: ServerInfo? = null, protocol: VpnProtocol? = null, stealthServer: StealthServer? = null) {
        // With no argument, no chosen server and an empty list, the call does nothing.
        val host: ServerInfo = server ?: currentServerState.value ?: _serverListState.value.firstOrNull() ?: return
        if (server != null) {
            // For a stealth connect, the server becomes the selection only if its hostname is also
            // in the regular list.
            if (stealthServer != null) {
                if (_serverListState.value.any { it.hostname == server.hostname }) {
                    hasSelectedServer = true
                    currentServerState.value = server
                }
            } else {
                hasSelectedServer = true
                currentServerState.value = server
            }
        }
        userDisconnected = false
        retryJob?.cancel()
        isAutoRetrying.value = false
        connectionProgressState.value = 0
        // When already connected to the same stealth id, or to the same hostname with no protocol
        // given, nothing happens. Passing a protocol always forces a reconnect.
        if (connectionStatus.value == VpnConnectionState.CONNECTED) {
            val alreadyConnected = if (stealthServer != null) {
                connectionManager.activeStealthConnection.value?.stealthServer?.id == stealthServer.id
            } else {
                selectedServerFlow.value?.hostname == host.hostname && protocol == null
            }
            if (alreadyConnected) return
            pendingServerState.value = host
            isSwitchingServer = true
            // The old attempt is cancelled before the switch starts, so only one connect routine
            // owns connectJob.
            connectJob?.cancel()
            connectJob = viewModelScope.launch(block = ConnectRoutine(this, host, protocol, stealthServer, null, 1))
            return
        }
        // Only DISCONNECTED and ERROR start a fresh connect. Calls in any other state do nothing.
        if (connectionStatus.value == VpnConnectionState.DISCONNECTED ||
            connectionStatus.value == VpnConnectionState.ERROR) {
            pendingServerState.value = host
            val onGranted = ConnectAction(this, host, protocol, stealthServer, 1)
            val onDenied = PermissionCallback(this, 2)
            val act = activity
            // Without an activity there is no way to show the consent dialog, so the call is
            // handled as a denial.
            if (act == null) {
                onDenied()
                return
            }
            val intent = try {
                VpnService.prepare(act)
            } catch (e: Exception) {
                AppLog.error(e, "VpnService.prepare failed")
                null
            }
            if (intent != null) {
                AppLog.debug("Launching VPN permission dialog")
                // The result arrives later, so storing the callbacks right after launching is
                // early enough.
                act.permissionLauncher.launch(intent, null)
                onTabSelected = onGranted
                onTabLongPress = onDenied
            } else {
                onGranted()
            }
        }
    }

    fun cancelConnecting() {
        userDisconnected = true
        retryJob?.cancel()
        isAutoRetrying.value = false
        connectionProgressState.value = 0
        viewModelScope.launch(block = MainViewModelSuspendBlock(this, null, 2))
    }

    fun startVpnService() {
        val app = getApplication<Application>()
        try {
            // Startup failures are only logged. The connect flow goes on whether or not the
            // service started.
            app.startForegroundService(Intent(app, QuaviLiaService::class.java))
        } catch (e: Exception) {
            AppLog.warn(e, "Couldn't start the VPN service")
        }
    }

    /**
     * Dedicated servers and servers with no latency result are left out. With latencies a=80 and
     * b=45 and servers a, b, c, this returns b. It returns null when nothing has been measured.
     */
    fun findFastestServer(): ServerInfo? {
        val results = latencyProbe.latencies.value
        val servers = _serverListState.value

        val measured = servers
            .filter { !it.isDedicated }
            .mapNotNull { server ->
                results[server.hostname]?.let { server to it }
            }

        return measured.minByOrNull { it.second }?.first
    }

    fun refreshNetworkState(determineIfConnected: Boolean) {
        if (connectionManager.connectivity.isOnline()) {
            val existing = refreshJob
            // At most one refresher runs at a time. Nothing starts while offline.
            if (existing == null || !existing.isActive) {
                refreshJob = viewModelScope.launch(block = PeriodicRefresher(this, determineIfConnected, null, 0))
            }
        }
    }

    fun toggleConnection() {
        // Branches follow the declaration order of the UI connection state.
        when (uiState.value.connectionState.ordinal) {
            0, 6 -> connect()
            1, 2, 4 -> disconnect()
            3 -> cancelConnecting()
            // This state ignores the toggle.
            5 -> return
            else -> throw NoWhenBranchMatchedException()
        }
    }

    fun checkVpnPermission() {
        val granted = try {
            // A null intent means consent is already granted. An exception counts as permission
            // still required.
            VpnService.prepare(getApplication<Application>()) == null
        } catch (_: Exception) {
            false
        }
        _vpnPermissionRequired.value = !granted
    }

    fun loadInitialData() {
        viewModelScope.launch(block = MainViewModelSuspendBlock(this, null, 8))
    }

    fun cancelMonitoring() {
        // Set to null so later checks see no running job.
        monitorJob?.cancel()
        monitorJob = null
        pingJob?.cancel()
        pingJob = null
    }

    fun connectToHostname(hostname: String) {
        viewModelScope.launch(block = VpnSuspendLambda(this, hostname, null, 14))
    }
}
