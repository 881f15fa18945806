/*
 * Holds the home screen's state as StateFlows and turns user actions into connection work. The
 * init block starts loaders and collectors on viewModelScope. connect, disconnect and
 * cancelConnecting reset shared fields such as userDisconnected, retryJob, connectionProgressState
 * and pendingServerState. Then they hand the attempt to ConnectRoutine in a new job kept in
 * connectJob. uiState merges three groups of five flows, each packed into an array by a
 * continuation helper, and HomeModelCombiner builds the screen model from the three arrays. Many
 * fields are read and written by helpers in app.compose, which reach them through the alias
 * properties declared after uiState.
 */
package home

import account.AccountRepository
import account.AuthRepository
import account.ServerRepository
import android.app.Application
import android.content.Intent
import android.net.VpnService
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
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
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit
import kotlinx.coroutines.launch
import app.logging.AppLog
import app.compose.ConnectRoutine
import app.compose.HomeEventCollector
import app.compose.HomeModelCombiner
import app.compose.HomeUi as HomeUiState
import app.compose.MainViewModelSuspendBlock
import app.compose.ServerListLoader
import app.compose.StatusLoop
import app.compose.Throughput
import app.compose.pollKillSwitch
import app.compose.ConnectionStateContinuation
import app.compose.KillSwitchContinuation
import app.monitor.CredentialStore
import app.monitor.NetworkMonitor
import app.monitor.ReviewPromptChecker
import app.monitor.ServerPinger
import app.monitor.SessionStore
import app.ui4.mainActivity as activity
import app.ui4.onConsentDenied
import app.ui4.onConsentGranted
import app.prefs.SettingKeys
import app.prefs.SettingsRepository
import app.nav.StateHolder as SessionEventBus
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withTimeoutOrNull
import app.ui.forms.XrayEngine
import kotlin.NoWhenBranchMatchedException

/**
 * sessionEvents is not declared as a property; it is read only in the init block, where its event
 * flow is collected.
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
    /**
     * The running connect attempt, replaced on each new attempt; connect cancels the old job
     * before replacing it when switching servers, and disconnect, cancelConnecting and tryStealth
     * cancel it too.
     */
    var connectJob: Job? = null
    /**
     * Cancelled by connect, disconnect and cancelConnecting; nothing in this class assigns it.
     */
    var retryJob: Job? = null
    /**
     * Set true when connect() is called while CONNECTED to a different target; nothing in this
     * class resets it.
     */
    var isSwitchingServer: Boolean = false
    var userDisconnected: Boolean = false
    var autoConnectAttempted: Boolean = false
    /**
     * monitorJob and pingJob are cancelled and nulled together by cancelMonitoring, which
     * onCleared calls.
     */
    var monitorJob: Job? = null
    var pingJob: Job? = null
    var connectStartTime: Long = 0L
    var lastPingTime: Long = 0L
    var lastTxTotal: Long = 0L
    var lastReviewCheckTime: Long = 0L
    /**
     * Guards refreshNetworkState, so only one refreshStealth started from there runs at a time.
     */
    var refreshJob: Job? = null

    /**
     * These flows are connectionManager's own, exposed as they are rather than copied.
     */
    val connectionStatus = connectionManager.connectionState
    val selectedServerFlow = connectionManager.connectedServer
    val protocolFlow = connectionManager.activeProtocol
    val killSwitchFlow = connectionManager.killSwitchActive
    val connectionDetails = connectionManager.connectionDetails

    /**
     * Started eagerly so .value is always readable; until the first emission it holds
     * AppSettings() defaults, so a connect made that early reads the default protocol.
     */
    val settingsFlow: StateFlow<AppSettings> = settingsManager.combinedFlow.stateIn(
        viewModelScope,
        SharingStarted.Eagerly,
        AppSettings()
    )

    /**
     * Stays empty until a loader fills it; connectToHostname and autoConnectOnLaunch suspend until
     * it is non-empty.
     */
    val _serverListState = MutableStateFlow<List<ServerInfo>>(emptyList())

    val serverList: StateFlow<List<ServerInfo>> = _serverListState.asStateFlow()

    val serversLoadingState = MutableStateFlow(true)

    val serversLoading: StateFlow<Boolean> = serversLoadingState.asStateFlow()

    val currentServerState = MutableStateFlow<ServerInfo?>(null)

    val currentServerFlow: StateFlow<ServerInfo?> = currentServerState.asStateFlow()

    /**
     * Its values are copied into _favorites by a collector in init.
     */
    val serverPreferences = settingsManager.toggleFlow.stateIn(
        viewModelScope,
        SharingStarted.Eagerly,
        emptySet()
    )

    /**
     * A map keyed by hostname, as findFastestServer reads it.
     */
    val latencyResults = latencyProbe.latencies
    val securityResults = securityProbe.lastResult

    /**
     * Seeded once from networkMonitor at construction.
     */
    val networkState = MutableStateFlow(networkMonitor.isOnline())
    val publicIpState = MutableStateFlow<String?>(null)
    val killSwitchState = MutableStateFlow(KillSwitchState.UNKNOWN)

    val securityStatusState = MutableStateFlow(SecurityStatus())
    val securityStatus: StateFlow<SecurityStatus> = securityStatusState.asStateFlow()

    val sessionDurationState = MutableStateFlow(0L)
    val sessionDuration: StateFlow<Long> = sessionDurationState.asStateFlow()

    val stealthServerState = MutableStateFlow<StealthServer?>(null)
    val currentStealthServer: StateFlow<StealthServer?> = stealthServerState.asStateFlow()

    val _vpnPermissionRequired = MutableStateFlow(false)
    val vpnPermissionRequired: StateFlow<Boolean> = _vpnPermissionRequired.asStateFlow()

    /**
     * Reset to 0 by connect, disconnect and cancelConnecting; uiState reads it as the attempt
     * count.
     */
    val connectionProgressState = MutableStateFlow(0)
    val isAutoRetrying = MutableStateFlow(false)
    /**
     * The target of the attempt in flight; a denied consent sets it back to null.
     */
    val pendingServerState = MutableStateFlow<ServerInfo?>(null)
    // Raised when the connection switched to Stealth by itself; the banner's dismiss clears it.
    val autoSwitchedState = MutableStateFlow(false)

    val activeStealthConnection = connectionManager.activeStealthConnection

    /**
     * Holds only the online stealth servers, which are also the ones probed.
     */
    val _stealthServers = MutableStateFlow<List<StealthServer>>(emptyList())
    val stealthServers: StateFlow<List<StealthServer>> = _stealthServers.asStateFlow()

    val _isRefreshing = MutableStateFlow(false)
    val isRefreshing: StateFlow<Boolean> = _isRefreshing.asStateFlow()

    /**
     * A set of hostnames, filled from serverPreferences.
     */
    val _favorites = MutableStateFlow<Set<String>>(emptySet())
    val favorites: StateFlow<Set<String>> = _favorites.asStateFlow()

    /**
     * combine takes at most five typed flows, so the inputs are split into three groups whose
     * results are cast to arrays. The outer combine emits only after every group has emitted once;
     * until then uiState holds a default HomeUiState().
     */
    val uiState: StateFlow<HomeUiState> = combine(
        combine(
            connectionStatus,
            isAutoRetrying,
            connectionManager.tunnelState,
            selectedServerFlow,
            pendingServerState,
        ) { state, retrying, stage, server, pending -> ConnectionStateContinuation(0, null).invoke(state, retrying, stage, server, pending, null) as Array<Any?> },
        combine(
            publicIpState,
            connectionManager.connectedAt,
            networkState,
            killSwitchState,
            connectionProgressState,
        ) { publicIp, connectedAt, online, killSwitch, attempt -> KillSwitchContinuation(null).invoke(publicIp, connectedAt, online, killSwitch, attempt, null) as Array<Any?> },
        combine(
            currentServerState,
            settingsFlow,
            connectionManager.activeStealthConnection,
            autoSwitchedState,
            protocolFlow,
        ) { server, settings, transport, autoSwitched, protocol -> ConnectionStateContinuation(1, null).invoke(server, settings, transport, autoSwitched, protocol, null) as Array<Any?> },
    ) { stateValues, networkValues, selectionValues -> HomeModelCombiner.combine(stateValues, networkValues, selectionValues, this) }.stateIn(viewModelScope, SharingStarted.Eagerly, HomeUiState())

    // Names the app/compose helpers use for the flows and fields above.
    val serverListState get() = _serverListState
    /**
     * Each getter returns the same object as the field it names, so a write through an alias
     * changes the original flow.
     */
    val selectedServerState get() = currentServerState
    val connectingState get() = isAutoRetrying
    val reconnectTarget get() = pendingServerState
    val _hasInternet get() = networkState
    val _killSwitchState get() = killSwitchState
    val _sessionDuration get() = sessionDurationState
    val vpnController get() = connectionManager
    /**
     * Stores nothing of its own; reads and writes go to hasSelectedServer.
     */
    var serverSelectedManually: Boolean
        get() = hasSelectedServer
        set(value) { hasSelectedServer = value }
    // Set by a user disconnect or cancel and cleared by the next connect.
    var wasManuallyDisconnected: Boolean
        get() = userDisconnected
        set(value) { userDisconnected = value }

    // Session state kept by the status collectors (HomeEventCollector, StatusLoop).
    var statusPollJob: Job? = null
    /**
     * Cancelled and cleared by stopConnectTimeout.
     */
    var connectTimeoutJob: Job? = null
    var pollJob: Job? = null
    var connectedStatusJob: Job? = null
    var securityPollJob: Job? = null
    var isTransitioning: Boolean = false
    var isFirstEmit: Boolean = true
    /**
     * Backed by autoSwitchedState, so setting it shows up in uiState at once.
     */
    var autoSwitched: Boolean
        get() = autoSwitchedState.value
        set(value) { autoSwitchedState.value = value }
    /**
     * Set true by tryStealth; nothing in this class clears it.
     */
    var reconnecting: Boolean = false
    var prevBytesFlow: Long = 0L
    var lastRxTotal: Long = 0L
    var sessionConnectedAt: Long = 0L
    var sessionTotalRx: Long = 0L
    var sessionTotalTx: Long = 0L
    val _isConnecting = MutableStateFlow(false)
    val connectElapsed = MutableStateFlow(0)
    val _state = MutableStateFlow<List<String>>(emptyList())
    val _isIdle = MutableStateFlow(true)
    val _privateIp = MutableStateFlow<List<String>>(emptyList())
    val _leakStatus = MutableStateFlow<Map<String, Boolean>>(emptyMap())
    val _connectedServer = MutableStateFlow<ServerInfo?>(null)
    val _targetServer = MutableStateFlow<ServerInfo?>(null)
    val _reconnectingIn = MutableStateFlow<Int?>(null)
    val _sessionStats = MutableStateFlow(Throughput())
    /**
     * Filled once in init from the account repository; dismissBillingWarning clears it.
     */
    val billingWarning = MutableStateFlow<String?>(null)
    // Raised when the review rule says a prompt is due; Home then shows the store's review flow.
    val reviewRequested = MutableStateFlow(false)

    // Names the TV home screen reads.
    val servers get() = serverList
    /**
     * Each of these getters returns an existing flow under the name the TV screen uses.
     */
    val favourites get() = favorites
    val latencies get() = latencyResults
    val recommendedServer get() = currentServerFlow
    val traffic get() = _sessionStats
    val connectedTime get() = sessionDuration

    // Names the Locations screens read.
    val favoriteHostnames get() = favorites
    val isTestingLatency get() = latencyProbe.isRunning
    val connectionState get() = connectionStatus
    val connectedServer get() = selectedServerFlow
    val stealthState get() = activeStealthConnection
    val isLoadingStealthServers get() = isRefreshing
    val stealthUpdating get() = _isRefreshing
    // Stealth probe results by server id; a negative value marks a probe that failed.
    val stealthLatencies = MutableStateFlow<Map<String, Long>>(emptyMap())
    /**
     * Starts at 0, so the first refreshStealth always counts as stale; it is updated only after a
     * full probe round.
     */
    var _lastProbeTime: Long = 0L

    /**
     * A val with no initializer, so the init block must assign it; onCleared cancels it.
     */
    val statusJob: Job?

    init {
        // Each launch is its own child of viewModelScope; a failing or long-suspended block does
        // not hold up the steps after it.
        viewModelScope.launch { ServerListLoader(this@HomeViewModel, false)(this) }
        viewModelScope.launch { MainViewModelSuspendBlock(this@HomeViewModel, 7)() }
        // loadInitialData and checkVpnPermission are plain calls, so the permission card state is
        // set before construction ends.
        loadInitialData()
        viewModelScope.launch { MainViewModelSuspendBlock(this@HomeViewModel, 3)() }
        // Suspends until the settings and a non-empty server list arrive, then may connect.
        viewModelScope.launch { autoConnectOnLaunch() }
        checkVpnPermission()
        viewModelScope.launch { MainViewModelSuspendBlock(this@HomeViewModel, 6)() }
        statusJob = viewModelScope.launch { pollKillSwitch(this, this@HomeViewModel) }
        // Each session event is passed to HomeEventCollector(0, ...) in the order it arrives.
        viewModelScope.launch { sessionEvents.eventFlow.collect(HomeEventCollector(0, this@HomeViewModel)) }
        viewModelScope.launch { MainViewModelSuspendBlock(this@HomeViewModel, 0)() }
        viewModelScope.launch { serverPreferences.collect { _favorites.value = it } }
        // The plan banner on Home: the portal's renewal or expiry message, when there is one.
        viewModelScope.launch { billingWarning.value = accountRepository.getRenewalMessage() }
        // Each emission overwrites autoSwitchedState, so dismissAutoSwitched lasts only until the
        // next stealthState value.
        viewModelScope.launch { connectionManager.stealthState.collect { autoSwitchedState.value = it } }
        // The stealth list (and its probes) loads at start.
        refreshNetworkState(false)
        viewModelScope.launch {
            // The list is recomputed when either flow changes; with favourites {a} and servers [a,
            // b] the collector gets [a].
            combine(_favorites, _serverListState) { favs, list -> list.filter { it.hostname in favs } }
                .collect(HomeEventCollector(3, this@HomeViewModel))
        }
    }

    // Connects to the selected (or first) server once the VPN permission is already granted.
    fun autoConnect() {
        // A non-null prepare result means consent is still needed, so this returns without
        // prompting; a throwing prepare also returns.
        val app = getApplication<Application>()
        try {
            if (VpnService.prepare(app) != null) {
                return
            }
        } catch (e: Exception) {
            return
        }
        userDisconnected = false
        // Uses the current selection, else the first listed server; with neither, it returns after
        // clearing userDisconnected.
        val target = currentServerState.value ?: _serverListState.value.firstOrNull() ?: return
        pendingServerState.value = target
        startVpnService()
        // Uses the protocol from settings and no stealth server.
        connectJob = viewModelScope.launch { ConnectRoutine.connect(this@HomeViewModel, target, settingsFlow.value.protocol, null) }
    }

    override fun onCleared() {
        // Other jobs need no cancel here because they belong to viewModelScope, which is cancelled
        // when the model is cleared.
        cancelMonitoring()
        statusJob?.cancel()
    }

    fun disconnect() {
        userDisconnected = true
        retryJob?.cancel()
        retryJob = null
        isAutoRetrying.value = false
        connectionProgressState.value = 0
        // Cancelling a live connect job stops the attempt; any tunnel that is up or coming up is
        // then torn down by the connection manager.
        val job = connectJob
        if (job != null && job.isActive) {
            job.cancel()
        }
        // Any state other than DISCONNECTED, ERROR included, launches the teardown block.
        if (connectionStatus.value != VpnConnectionState.DISCONNECTED) {
            viewModelScope.launch { MainViewModelSuspendBlock(this@HomeViewModel, 1)() }
        }
        connectJob = null
    }

    fun connect(server: ServerInfo? = null, protocol: VpnProtocol? = null, stealthServer: StealthServer? = null) {
        // An explicit server wins, then the selection, then the first listed server; with none the
        // call returns before any state changes.
        val host: ServerInfo = server ?: currentServerState.value ?: _serverListState.value.firstOrNull() ?: return
        // A stealth row becomes the selection only if its hostname is already in the server list;
        // a plain server always becomes the selection.
        if (server != null) {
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
        // While CONNECTED, the same target returns early. Connected to host a, connect(a) does
        // nothing, but connect(a, protocol) reconnects because a protocol was given. No consent
        // check is made on this path.
        if (connectionStatus.value == VpnConnectionState.CONNECTED) {
            val alreadyConnected = if (stealthServer != null) {
                connectionManager.activeStealthConnection.value?.stealthServer?.id == stealthServer.id
            } else {
                selectedServerFlow.value?.hostname == host.hostname && protocol == null
            }
            if (alreadyConnected) return
            pendingServerState.value = host
            isSwitchingServer = true
            connectJob?.cancel()
            connectJob = viewModelScope.launch { ConnectRoutine.startAndConnect(this@HomeViewModel, host, protocol ?: settingsFlow.value.protocol, stealthServer) }
            return
        }
        // Any other state, such as one mid-connect, leaves with only the flags and counters above
        // reset.
        if (connectionStatus.value == VpnConnectionState.DISCONNECTED ||
            connectionStatus.value == VpnConnectionState.ERROR) {
            pendingServerState.value = host
            // The protocol fallback is read from settings when this lambda runs, not when it is
            // created.
            val onGranted: () -> Unit = {
                connectJob = viewModelScope.launch { ConnectRoutine.startAndConnect(this@HomeViewModel, host, protocol ?: settingsFlow.value.protocol, stealthServer) }
            }
            // A denied consent connects nothing: the target is dropped and the permission card shows.
            val onDenied: () -> Unit = {
                pendingServerState.value = null
                _vpnPermissionRequired.value = true
            }
            // With no activity to show the dialog, the call is handled as a denied consent.
            val act = activity
            if (act == null) {
                onDenied()
                return
            }
            // A throwing prepare is logged and taken as no dialog needed, so the connect goes
            // ahead.
            val intent = try {
                VpnService.prepare(act)
            } catch (e: Exception) {
                AppLog.error(e, "VpnService.prepare failed")
                null
            }
            // The callbacks are stored in the shared ui4 fields for the activity result to call
            // later.
            if (intent != null) {
                AppLog.debug("Launching VPN permission dialog")
                act.permissionLauncher.launch(intent, null)
                onConsentGranted = onGranted
                onConsentDenied = onDenied
            } else {
                onGranted()
            }
        }
    }

    fun cancelConnecting() {
        // Unlike disconnect, this cancels the connect job whether or not it is active and always
        // launches block 2, whatever the state.
        userDisconnected = true
        retryJob?.cancel()
        connectJob?.cancel()
        connectJob = null
        isAutoRetrying.value = false
        connectionProgressState.value = 0
        viewModelScope.launch { MainViewModelSuspendBlock(this@HomeViewModel, 2)() }
    }

    fun startVpnService() {
        val app = getApplication<Application>()
        try {
            // A failure is only logged, so callers go on with the connect.
            app.startForegroundService(Intent(app, QuaviLiaService::class.java))
        } catch (e: Exception) {
            AppLog.warn(e, "Couldn't start the VPN service")
        }
    }

    /**
     * Dedicated servers and servers with no latency are skipped. With a=40, b=25 and c unmeasured,
     * it returns b; ties keep the first listed; with nothing measured it returns null.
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

    /**
     * The flag is passed on as refreshStealth's force; a call made while a refresh is active is
     * dropped, flag and all.
     */
    fun refreshNetworkState(determineIfConnected: Boolean) {
        if (connectionManager.connectivity.isOnline()) {
            val existing = refreshJob
            if (existing == null || !existing.isActive) {
                refreshJob = viewModelScope.launch { refreshStealth(determineIfConnected) }
            }
        }
    }

    /**
     * Switches on ordinals rather than names, so reordering or adding constants to the UI
     * connection state changes what a tap does; an ordinal above 6 throws.
     */
    fun toggleConnection() {
        // Branches follow the declaration order of the UI connection state.
        when (uiState.value.connectionState.ordinal) {
            0, 6 -> connect()
            1, 2, 4 -> cancelConnecting()
            3 -> disconnect()
            5 -> return
            else -> throw NoWhenBranchMatchedException()
        }
    }

    /**
     * A null prepare result means consent is granted; a throwing prepare counts as not granted, so
     * the card shows.
     */
    fun checkVpnPermission() {
        val granted = try {
            VpnService.prepare(getApplication<Application>()) == null
        } catch (_: Exception) {
            false
        }
        _vpnPermissionRequired.value = !granted
    }

    fun loadInitialData() {
        viewModelScope.launch { MainViewModelSuspendBlock(this@HomeViewModel, 8)() }
    }

    /**
     * Can be called again; a null job is skipped.
     */
    fun cancelMonitoring() {
        monitorJob?.cancel()
        monitorJob = null
        pingJob?.cancel()
        pingJob = null
    }

    fun connectToHostname(hostname: String) {
        viewModelScope.launch {
            // Waits up to 10 s for the list; on timeout or an unknown hostname nothing happens,
            // and a match goes through connect, which also makes it the selection.
            val servers = withTimeoutOrNull(10000L) { _serverListState.first { it.isNotEmpty() } }
            servers?.firstOrNull { it.hostname == hostname }?.let { connect(it) }
        }
    }

    // Auto-connect at launch, when the setting is on and the connection is fully DISCONNECTED.
    suspend fun autoConnectOnLaunch() {
        // The flow itself is kept so the later read sees the latest selection.
        val selected = currentServerState
        // Reads the repository's first real value rather than settingsFlow's default.
        val settings: AppSettings = settingsManager.combinedFlow.first()
        // Returns for any state but DISCONNECTED, ERROR included.
        if (!settings.autoConnect || connectionStatus.value != VpnConnectionState.DISCONNECTED) {
            return
        }
        // Suspends with no timeout until the list is non-empty.
        val servers = _serverListState.first { it.isNotEmpty() }
        // The server is picked in this order: the last connected hostname, then the current
        // selection, then the first listed server.
        val server = servers.firstOrNull { it.hostname == settings.lastConnectedServer }
            ?: selected.value
            ?: servers.first()
        // Set before autoConnect so its fallback picks this server; hasSelectedServer stays
        // unchanged.
        selected.value = server
        AppLog.d("Auto-connect on launch: ${server.title}")
        // Without VPN consent autoConnect returns silently, so launch never shows the dialog.
        autoConnect()
    }

    // Status loop: with the VPN on it samples throughput, otherwise it tries to reconnect.
    suspend fun statusLoop(vpnOn: Boolean) {
        // With the VPN on, coroutineScope makes this suspend until the bandwidth loop and its
        // children end.
        if (vpnOn) coroutineScope { StatusLoop.bandwidthLoop(this@HomeViewModel, this) } else StatusLoop.autoReconnect(this)
    }

    fun stopConnectTimeout() {
        connectTimeoutJob?.cancel()
        connectTimeoutJob = null
    }

    // Connects to the selected (or first) server, as the untrusted Wi-Fi rule asks.
    fun connectWithDefaultServer() {
        viewModelScope.launch { MainViewModelSuspendBlock(this@HomeViewModel, 10)() }
    }

    // Picks the fastest server once probing ends, unless a server was connected before.
    suspend fun probeServers() {
        MainViewModelSuspendBlock(this, 5)()
    }

    fun reloadServers() {
        // The same loader as at start, run with true instead of false.
        viewModelScope.launch { ServerListLoader(this@HomeViewModel, true)(this) }
    }

    fun toggleFavourite(hostname: String) {
        // Favourites change only in settings; the new set returns through serverPreferences into
        // _favorites.
        viewModelScope.launch { settingsManager.edit(2, hostname) }
    }

    /**
     * These forward to the methods above under the names other screens use.
     */
    fun primaryAction() = toggleConnection()

    fun fastestServer(): ServerInfo? = findFastestServer()

    fun testLatencies() = measureLatencies()

    fun toggleFavorite(hostname: String) = toggleFavourite(hostname)

    fun loadStealthServers() {
        // Always forced and not guarded by refreshJob, so it can run alongside a refresh started
        // elsewhere.
        viewModelScope.launch { refreshStealth(true) }
    }

    /** Connects through the stealth engine to [server]. */
    fun connectStealth(server: StealthServer) {
        // A blank hostname is replaced by the ip, so connect's hostname checks still have a value
        // to compare.
        val row = ServerInfo(server.name, server.hostname.ifBlank { server.ip }, ip = server.ip, countryCode = server.countryCode)
        connect(row, VpnProtocol.STEALTH, server)
    }

    /**
     * Fetches the stealth servers (a one-hour cache unless [force]) and keeps the online ones;
     * probes them again when forced, when the last probe is over 10 min old, or when none is kept.
     */
    suspend fun refreshStealth(force: Boolean) {
        // The flag drops before probing starts, so it is false while pings run.
        _isRefreshing.value = true
        // A failure leaves the list empty.
        val all = try {
            // The cache age is 3,600,000 ms, one hour.
            stealthRepository.fetchServers(force, 3_600_000L)
        } catch (e: Exception) {
            emptyList<StealthServer>()
        }
        _stealthServers.value = all.filter { it.online }
        _isRefreshing.value = false
        // 600,000 ms is 10 min; a non-forced call 5 min after a probe with results stops below,
        // while one at 11 min probes again.
        val staleEnough = System.currentTimeMillis() - _lastProbeTime > 600_000L
        // An empty result, including a failed fetch, keeps the previous probe results.
        if (all.isEmpty()) return
        if (!force && !staleEnough && stealthLatencies.value.isNotEmpty()) return
        // At most 16 pings run at once on the IO dispatcher; each result is paired with its server
        // id.
        val semaphore = Semaphore(16)
        val results = coroutineScope {
            _stealthServers.value.map { server ->
                async(Dispatchers.IO) { semaphore.withPermit { server.id to XrayEngine.measurePing(xrayEngine, server) } }
            }.awaitAll()
        }
        // The whole map is replaced, so servers no longer listed drop out of the results.
        stealthLatencies.value = results.toMap()
        _lastProbeTime = System.currentTimeMillis()
    }

    fun measureLatencies() {
        // Probes the main server list, not the stealth list.
        latencyProbe.refreshLatencies(_serverListState.value, false)
    }

    fun cancelConnect() = cancelConnecting()

    fun retry() = connect()

    // Connects the current target again over the stealth transport.
    fun tryStealth() {
        // Uses the pending target, else the selection; no consent check is made before
        // reconnecting.
        val server = pendingServerState.value ?: currentServerState.value ?: return
        reconnecting = true
        connectJob?.cancel()
        connectJob = viewModelScope.launch { ConnectRoutine.retry(this@HomeViewModel, server, VpnProtocol.STEALTH, null) }
    }

    fun setProtocol(protocol: VpnProtocol) {
        // Stores the enum name; settingsFlow then carries the new protocol.
        viewModelScope.launch { settingsManager.writeSetting(SettingKeys.vpnProtocol, protocol.name) }
    }

    // Asked on each step into Connected.
    fun checkReviewPrompt() {
        // Only ever set true here; nothing in this class sets it back to false.
        viewModelScope.launch { if (appReviewManager.shouldPrompt()) reviewRequested.value = true }
    }

    fun dismissAutoSwitched() {
        // Holds only until connectionManager.stealthState emits again.
        autoSwitched = false
    }

    fun dismissBillingWarning() {
        billingWarning.value = null
    }

    // Asks for the VPN consent without connecting; the card hides once it is granted.
    fun grantVpnPermission() {
        // With no activity this does nothing.
        val act = activity ?: return
        val intent = try { VpnService.prepare(act) } catch (e: Exception) { null }
        // A null intent means consent is already granted, so only the card state is refreshed.
        if (intent == null) {
            checkVpnPermission()
            return
        }
        act.permissionLauncher.launch(intent, null)
        // Both outcomes recheck, so the card reflects the real permission state.
        onConsentGranted = { checkVpnPermission() }
        onConsentDenied = { checkVpnPermission() }
    }
}
