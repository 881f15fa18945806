/*
 * Runs the VPN connection and publishes its progress as StateFlows. connect, guarded by a Mutex,
 * resolves the protocol and takes one of two paths. The WireGuard path goes through credentials, a
 * fresh key pair, a portal session, a generated config, the foreground service and startTunnel.
 * The Stealth path picks a server, starts the engine on a free local SOCKS port and has the
 * service route through it. When WireGuard fails and autoFallback is set, up to three Stealth
 * servers are tried. A session object is stored before each tunnel starts so teardown can undo a
 * half-built attempt. A watchdog restarts a dead Stealth engine through refresh. The companion
 * helpers disconnectAll and resetConnection return everything to DISCONNECTED.
 */
package app.vpn.core

import account.ServerRepository
import android.content.Context
import android.content.Intent
import android.provider.Settings
import app.connection.ConnectionSettingsStore
import app.monitor.ReviewPromptChecker
import app.monitor.ServerPinger
import app.network2.WgApiClient
import app.prefs.SecurePrefs
import app.prefs.SettingsRepository
import app.ui.forms.OutboundUserBuilder
import app.ui.forms.SocksInboundBuilder
import app.ui.forms.TlsSettingsBuilder
import app.ui.forms.VnextBuilder
import app.ui.forms.XrayEngine
import com.quavilia.android.data.api.WgConnectRequest
import com.quavilia.android.data.api.WgConnectResponse
import com.quavilia.android.data.api.WgDisconnectRequest
import com.quavilia.android.domain.model.AppSettings
import com.quavilia.android.domain.model.ConnectStage
import com.quavilia.android.domain.model.DnsOverride
import com.quavilia.android.domain.model.DnsInput
import com.quavilia.android.domain.model.KillSwitchState
import com.quavilia.android.domain.model.LogTone
import com.quavilia.android.domain.model.ServerInfo
import com.quavilia.android.domain.model.SplitTunnelMode
import com.quavilia.android.domain.model.VpnConnectionState
import com.quavilia.android.domain.model.VpnProtocol
import com.quavilia.android.service.QuaviLiaService
import com.quavilia.android.service.VpnWidgetProvider
import com.quavilia.android.stealth.ConnectionType
import com.quavilia.android.stealth.StealthServer
import com.quavilia.android.stealth.StealthServerCache
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.addJsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject
import timber.log.Timber
import java.net.ServerSocket
import java.security.KeyPairGenerator
import java.util.Base64

/**
 * Owns the VPN connection: asks the portal for a WireGuard session (through [wgApiClient]), has
 * [QuaviLiaService] bring the tunnel up, or runs Stealth (VLESS through [stealthEngine]) and
 * falls back to it when WireGuard cannot connect and the settings allow. Every screen, the tile,
 * the widget and the boot receiver read the state from here.
 */
class ConnectionManager(
    val context: Context,
    val wgApiClient: WgApiClient,
    val securePrefs: SecurePrefs,
    val settingsRepository: SettingsRepository,
    val reviewPromptChecker: ReviewPromptChecker,
    val connectionSettingsStore: ConnectionSettingsStore,
    val stealthEngine: XrayEngine,
    val stealthServerCache: StealthServerCache,
    val serverRepository: ServerRepository,
    val serverPinger: ServerPinger,
) {
    /**
     * SupervisorJob keeps one failing child, such as the watchdog or a revoke disconnect, from
     * cancelling the rest of the scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Only connect takes this lock, so a second connect waits for the first to finish. disconnect
     * and refresh do not take it.
     */
    private val connectLock = Mutex()
    /**
     * At most one watchdog is kept. watchStealth cancels the previous one and teardown cancels it
     * and clears the field.
     */
    private var watchdogJob: Job? = null

    private val _connectionState = MutableStateFlow(VpnConnectionState.DISCONNECTED)
    val connectionState: StateFlow<VpnConnectionState> = _connectionState.asStateFlow()

    /** The server being connected to or connected; null when down. */
    private val _connectedServer = MutableStateFlow<ServerInfo?>(null)
    val connectedServer: StateFlow<ServerInfo?> = _connectedServer.asStateFlow()

    /**
     * This stays null until onConnected, and resetConnection clears it again.
     */
    private val _activeProtocol = MutableStateFlow<VpnProtocol?>(null)
    val activeProtocol: StateFlow<VpnProtocol?> = _activeProtocol.asStateFlow()

    /** Where a connect attempt stands (finding a server, authenticating, starting the tunnel). */
    private val _tunnelState = MutableStateFlow(ConnectStage.IDLE)
    val tunnelState: StateFlow<ConnectStage> = _tunnelState.asStateFlow()

    /** Wall-clock time the tunnel came up; null while not connected. */
    private val _connectedAt = MutableStateFlow<Long?>(null)
    val connectedAt: StateFlow<Long?> = _connectedAt.asStateFlow()

    /** Why the last attempt failed; cleared by the next attempt. */
    private val _lastError = MutableStateFlow<String?>(null)
    val lastError: StateFlow<String?> = _lastError.asStateFlow()

    /** When [lastError] was last set (wall clock); 0 before any failure. */
    @Volatile
    var lastErrorTime = 0L
        /**
         * Only fail writes this.
         */
        private set

    /**
     * This mirrors the last result of killSwitchState: true only for ARMED.
     */
    private val _killSwitchActive = MutableStateFlow(false)
    val killSwitchActive: StateFlow<Boolean> = _killSwitchActive.asStateFlow()

    /**
     * This is set before the service is asked to start the tunnel, so teardown can still find the
     * portal token and key when the start fails.
     */
    private val _currentSession = MutableStateFlow<ConnectionSession?>(null)
    val currentSession: StateFlow<ConnectionSession?> = _currentSession.asStateFlow()

    /** How the live connection is carried (protocol, Stealth server, endpoint). */
    private val _connectionDetails = MutableStateFlow<TransportInfo?>(null)
    val connectionDetails: StateFlow<TransportInfo?> = _connectionDetails.asStateFlow()

    /** The Stealth transport while a Stealth connection is up. */
    private val _activeStealthConnection = MutableStateFlow<TransportInfo?>(null)
    val activeStealthConnection: StateFlow<TransportInfo?> = _activeStealthConnection.asStateFlow()

    /** True when WireGuard failed and the connection switched to Stealth by itself. */
    private val _stealthState = MutableStateFlow(false)
    val stealthState: StateFlow<Boolean> = _stealthState.asStateFlow()

    /** The message the "Switched to Stealth" banner shows; null when there is none. */
    private val _stealthMessage = MutableStateFlow<String?>(null)
    val stealthMessage: StateFlow<String?> = _stealthMessage.asStateFlow()

    /** The connection log, newest last, at most 200 lines. */
    private val _events = MutableStateFlow<List<ConnectionEvent>>(emptyList())
    val events: StateFlow<List<ConnectionEvent>> = _events.asStateFlow()

    /** The running VPN service; it registers itself in onCreate and leaves in onDestroy. */
    @Volatile var vpnService: QuaviLiaService? = null

    /**
     * userWantsVpn is set by connect and cleared by a user disconnect or onRevoked. refresh
     * reconnects only while it is true.
     */
    @Volatile var userWantsVpn: Boolean = false
    @Volatile var connecting: Boolean = false
    /**
     * lastServer, protocol and stealthServer are what reconnect replays.
     */
    @Volatile var lastServer: ServerInfo? = null
    @Volatile var protocol: VpnProtocol = VpnProtocol.AUTO
    @Volatile var stealthServer: StealthServer? = null
    /**
     * onConnected resets this to false for each new connection.
     */
    @Volatile var hasStatsBaseline: Boolean = false

    val connectivity = Connectivity(context)

    /**
     * The collector runs in its own Main-thread scope, separate from `scope`. It pairs state and
     * server so the widget gets the server title only while CONNECTED and null otherwise.
     */
    init {
        // The status widget follows every state change (Home refreshes it every 30 s while up).
        CoroutineScope(SupervisorJob() + Dispatchers.Main).launch {
            combine(connectionState, connectedServer) { state, server -> state to server }.collect { (state, server) ->
                val connected = state == VpnConnectionState.CONNECTED
                VpnWidgetProvider.sendWidgetUpdate(context, connected, if (connected) server?.title else null, 0L, 0L)
            }
        }
    }

    fun log(tone: LogTone, text: String) {
        Timber.i("VPN [%s] %s", tone.name, text)
        // Events are appended and then trimmed with takeLast(200). When the log already holds 200
        // lines, adding one drops the oldest.
        _events.value = (_events.value + ConnectionEvent(System.currentTimeMillis(), tone, text)).takeLast(200)
    }

    // ── Connect ────────────────────────────────────────────────────────────────────────────────

    /**
     * Connects to [server]. A null [protocol] uses the one in the settings; a [stealthServer] (or
     * STEALTH) goes through the engine. When already connected, the old session is released first.
     */
    suspend fun connect(server: ServerInfo, protocol: VpnProtocol?, stealthServer: StealthServer?) {
        // The whole attempt runs under the lock, including fallback and its delays.
        connectLock.withLock {
            userWantsVpn = true
            connecting = true
            lastServer = server
            // The choice is stored before anything can fail, so reconnect replays this same server
            // and Stealth server even after a failed attempt.
            this.stealthServer = stealthServer
            try {
                // first() takes a single snapshot of the current settings for this attempt.
                val settings = settingsRepository.combinedFlow.first()
                // The resolved protocol is stored, so a later reconnect reuses it even if the
                // protocol in the settings changes.
                val proto = protocol ?: settings.protocol
                this.protocol = proto
                // The old session's portal peer is released, but the service keeps running so the
                // new tunnel can reuse it.
                if (_currentSession.value != null) teardown(releasePeer = true, stopService = false)
                // The previous error and any "Switched to Stealth" banner are cleared for the new
                // attempt.
                _lastError.value = null
                _stealthState.value = false
                _stealthMessage.value = null
                _connectedServer.value = server
                _connectionState.value = VpnConnectionState.CONNECTING
                _tunnelState.value = ConnectStage.PREPARING
                log(LogTone.PENDING, "connecting · ${server.title}")
                // A given stealthServer forces the Stealth path whatever the protocol. Otherwise
                // WireGuard is tried first, and because of the short-circuit `||`, fallback runs
                // only when WireGuard returned false and autoFallback is on.
                val connected = if (proto == VpnProtocol.STEALTH || stealthServer != null) {
                    connectStealth(server, proto, stealthServer)
                } else {
                    connectWithSettings(settings, server) ||
                        (settings.autoFallback && fallbackConnect(settings, server, proto))
                }
                // ERROR is set after resetConnection because the reset writes DISCONNECTED. The
                // reset leaves lastError alone, so the reason stays visible.
                if (!connected) {
                    resetConnection(this)
                    _connectionState.value = VpnConnectionState.ERROR
                }
            } catch (e: CancellationException) {
                withContext(NonCancellable) { disconnectAll(this@ConnectionManager) }
                throw e
            } finally {
                // The flag is cleared on every exit: success, failure or exception.
                connecting = false
            }
        }
    }

    /** WireGuard: a portal session for a fresh key pair, then the tunnel through the service. */
    suspend fun connectWithSettings(settings: AppSettings, server: ServerInfo): Boolean {
        _tunnelState.value = ConnectStage.PROVISIONING
        // Credentials are read from the secure prefs under fixed keys. A missing or blank value
        // ends the attempt before any network call.
        val username = securePrefs.prefs.getString("vpn_username", null)
        val password = securePrefs.prefs.getString("vpn_password", null)
        if (username.isNullOrBlank() || password.isNullOrBlank()) {
            return fail("No VPN credentials; sign in again")
        }
        // A new key pair is made for every attempt. Only the public key goes into the portal
        // request, and the private key goes only into the local config.
        val (privateKey, publicKey) = generateKeyPair()
        // CancellationException is caught first and rethrown because the general Exception catch
        // below would otherwise swallow cancellation.
        val response = try {
            wgApiClient.connect(WgConnectRequest(username, password, publicKey, server.hostname))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            return fail(e.message ?: "WireGuard session refused")
        }
        // This throws IllegalStateException if the portal response lacks the tunnel address,
        // server key or endpoint. That exception is not caught in this method.
        val config = buildWireGuardConfig(settings, privateKey, response)
        val transport = TransportInfo(VpnProtocol.WIREGUARD, details = response.serverEndpoint)
        // The session is stored before the service is needed, so both failure branches below can
        // release the portal peer through its token and key.
        _currentSession.value = ConnectionSession(
            server = server,
            protocol = VpnProtocol.WIREGUARD,
            sessionToken = response.sessionToken,
            clientPublicKey = publicKey,
            wgConfig = config,
            transport = transport,
        )
        _tunnelState.value = ConnectStage.STARTING_TUNNEL
        // prepareServer can take up to 10 s and returns null if the service never registers.
        val service = prepareServer(server)
        if (service == null) {
            // releasePeer is true so the portal session created above is dropped again. The
            // service itself is left alone.
            teardown(releasePeer = true, stopService = false)
            return fail("The VPN service did not start")
        }
        try {
            service.startTunnel(config)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            teardown(releasePeer = true, stopService = false)
            return fail("Tunnel failed: ${e.message}")
        }
        onConnected(server, VpnProtocol.WIREGUARD, transport)
        return true
    }

    /** Stealth: pick a server, start the engine with its config, and route the device through it. */
    suspend fun connectStealth(server: ServerInfo, protocol: VpnProtocol, stealthServer: StealthServer?): Boolean {
        // The settings are read again here because this path is also entered directly from
        // connect.
        val settings = settingsRepository.combinedFlow.first()
        // exclude is empty, so every online server is a candidate.
        val target = selectServer(server, protocol == VpnProtocol.STEALTH, settings, stealthServer, emptySet())
            ?: return fail("No Stealth server available")
        return startStealth(server, target)
    }

    /**
     * After WireGuard failed: tries the Stealth servers in the order [selectServers] gives, at
     * most three, one second apart. Success shows the "Switched to Stealth" banner.
     */
    suspend fun fallbackConnect(settings: AppSettings, server: ServerInfo, failedProtocol: VpnProtocol): Boolean {
        // With no candidates this returns false without writing a log line.
        val candidates = selectServers(settings, server, emptySet())
        if (candidates.isEmpty()) return false
        log(LogTone.WARN, "${failedProtocol.label} failed · trying Stealth")
        // At most three servers are tried, with a 1 s pause before the second and third. With five
        // candidates, only the first three are attempted.
        for ((index, candidate) in candidates.take(3).withIndex()) {
            if (index > 0) delay(1000L)
            // Each attempt sets CONNECTING again, and each failed startStealth records its own
            // lastError through fail.
            _connectionState.value = VpnConnectionState.CONNECTING
            if (startStealth(server, candidate)) {
                // The banner is raised only on this fallback path, not when Stealth was chosen
                // directly.
                _stealthState.value = true
                _stealthMessage.value = "Switched to Stealth: ${failedProtocol.label} could not connect"
                return true
            }
        }
        return false
    }

    /** The Stealth server to use: the one given, else the best of [selectServers]. */
    suspend fun selectServer(
        server: ServerInfo,
        stealthOnly: Boolean,
        settings: AppSettings,
        stealthServer: StealthServer?,
        exclude: Set<String>,
    ): StealthServer? {
        // A given server is returned as it is, without checking whether it is online or in
        // exclude.
        if (stealthServer != null) return stealthServer
        return selectServers(settings, server, exclude).firstOrNull()
    }

    /**
     * The online Stealth servers not in [exclude]: the chosen transport first, then the server's
     * country, then by measured latency (unreachable ones last).
     */
    suspend fun selectServers(settings: AppSettings, server: ServerInfo, exclude: Set<String>): List<StealthServer> {
        // The cache TTL is 10 × 60 000 ms, which is 10 minutes.
        val all = stealthServerCache.fetchServers(cacheTtlMs = 10 * 60_000L)
        val online = all.filter { it.online && it.id !in exclude }
        // Every online candidate is pinged before sorting. A negative ping sorts as unreachable.
        val pings = withContext(Dispatchers.IO) {
            online.associate { it.id to XrayEngine.measurePing(stealthEngine, it) }
        }
        val transport = settings.stealthTransport
        // The sort keys are transport match, then country match, then ping. With transport "xhttp"
        // and country DE, a DE XHTTP server at 40 ms (0,0,40) comes before a FR XHTTP server at 10
        // ms (0,1,10), which comes before any non-XHTTP server. A null transport makes the first
        // key equal for all.
        return online.sortedWith(
            compareBy<StealthServer>(
                { if (transport != null && it.connectionType.name.equals(transport, ignoreCase = true)) 0 else 1 },
                { if (it.countryCode.equals(server.countryCode, ignoreCase = true)) 0 else 1 },
                { pings[it.id]?.takeIf { p -> p >= 0 } ?: Long.MAX_VALUE },
            ),
        )
    }

    private suspend fun startStealth(server: ServerInfo, target: StealthServer): Boolean {
        // A missing engine fails before a port is taken or a session is created.
        if (!stealthEngine.isAvailable) return fail("The Stealth engine is not installed")
        _tunnelState.value = ConnectStage.PROVISIONING
        // The port is picked by the OS and released again before the engine binds it.
        val port = freePort()
        val config = buildStealthConfig(target, port)
        val transport = TransportInfo(VpnProtocol.STEALTH, target, port, "${target.hostname}:${target.port}")
        log(LogTone.PENDING, "stealth · ${target.name} (${target.connectionType.label})")
        // awaitProxyReady runs only if start returned true, and waits up to 8 s. The engine is
        // stopped on either failure.
        if (!stealthEngine.start(config, port) || !stealthEngine.awaitProxyReady(port, 8_000L)) {
            stealthEngine.stop()
            return fail("The Stealth engine did not come up")
        }
        // The session has no token or public key, so teardown never calls the portal for a Stealth
        // session.
        _currentSession.value = ConnectionSession(
            server = server,
            protocol = VpnProtocol.STEALTH,
            stealthConfig = config,
            transport = transport,
        )
        _tunnelState.value = ConnectStage.STARTING_TUNNEL
        val service = prepareServer(server)
        // A null service is thrown into the same catch as a tunnel failure, so both paths stop the
        // engine through teardown. releasePeer is false because there is no portal peer.
        try {
            if (service == null) throw IllegalStateException("The VPN service did not start")
            service.startStealthTunnel(target, port, stealthEngine.process)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            teardown(releasePeer = false, stopService = false)
            return fail("Tunnel failed: ${e.message}")
        }
        // The chosen server is kept, so a reconnect reuses it instead of selecting again.
        stealthServer = target
        _activeStealthConnection.value = transport
        onConnected(server, VpnProtocol.STEALTH, transport)
        // The watchdog starts only after the connection is marked CONNECTED.
        watchStealth()
        return true
    }

    /** Starts the VPN service if needed and waits up to 10 s for it to register here. */
    suspend fun prepareServer(server: ServerInfo): QuaviLiaService? {
        // An already registered service is returned without starting anything.
        vpnService?.let { return it }
        try {
            // A start failure is only logged, and polling continues in case the service still
            // registers.
            context.startForegroundService(Intent(context, QuaviLiaService::class.java))
        } catch (e: Exception) {
            Timber.w(e, "Couldn't start the VPN service for %s", server.hostname)
        }
        // The service is polled 100 times, 100 ms apart, for about 10 s. The final read may still
        // be null.
        repeat(100) {
            vpnService?.let { return it }
            delay(100L)
        }
        return vpnService
    }

    /**
     * The server, protocol, details and time are written before CONNECTED, which is set last, so
     * collectors that react to CONNECTED find the other fields already filled.
     */
    private suspend fun onConnected(server: ServerInfo, protocol: VpnProtocol, transport: TransportInfo) {
        _connectedServer.value = server
        _activeProtocol.value = protocol
        _connectionDetails.value = transport
        _connectedAt.value = System.currentTimeMillis()
        _lastError.value = null
        _tunnelState.value = ConnectStage.DONE
        _connectionState.value = VpnConnectionState.CONNECTED
        hasStatsBaseline = false
        // This is called for its side effect of refreshing killSwitchActive. The return value is
        // ignored.
        killSwitchState()
        log(LogTone.OK, "connected · ${server.title} · ${transport.label()}")
        try {
            // Saving the hostname through the settings is best effort, and a failure leaves the
            // connection up.
            settingsRepository.edit(4, server.hostname)
        } catch (e: Exception) {
            Timber.w(e, "Couldn't save the last server")
        }
    }

    /**
     * fail always returns false, so callers can write `return fail(...)`.
     */
    private fun fail(message: String): Boolean {
        _lastError.value = message
        lastErrorTime = System.currentTimeMillis()
        log(LogTone.ERROR, message)
        return false
    }

    // ── Disconnect ─────────────────────────────────────────────────────────────────────────────

    /** Takes the tunnel down and releases the portal session. [userInitiated] stops auto-reconnect. */
    suspend fun disconnect(userInitiated: Boolean = true) {
        // Only a user disconnect clears the wish for the VPN. With userInitiated = false, refresh
        // can still reconnect later.
        if (userInitiated) userWantsVpn = false
        // An already DISCONNECTED state is not moved to DISCONNECTING. disconnectAll then ends in
        // DISCONNECTED in both cases.
        if (_connectionState.value != VpnConnectionState.DISCONNECTED) {
            _connectionState.value = VpnConnectionState.DISCONNECTING
        }
        log(LogTone.PENDING, if (userInitiated) "disconnecting" else "tunnel closed")
        disconnectAll(this)
    }

    /** Re-runs the last connect (same server, protocol and Stealth server). */
    suspend fun reconnect(force: Boolean) {
        // Without a previous connect there is nothing to replay.
        val server = lastServer ?: return
        // Without force, an already connected manager is left alone. Otherwise connect runs under
        // the lock like any other connect.
        if (!force && _connectionState.value == VpnConnectionState.CONNECTED) return
        connect(server, protocol, stealthServer)
    }

    /** Called when the running tunnel failed underneath (engine died): reconnect if still wanted. */
    suspend fun refresh(force: Boolean) {
        // Nothing happens after a user disconnect or a revoke.
        if (!userWantsVpn) return
        // The service is kept. After resetConnection the state is DISCONNECTED, so
        // reconnect(false) goes ahead.
        teardown(releasePeer = true, stopService = false)
        resetConnection(this)
        reconnect(force)
    }

    /** The system took the VPN away (another VPN, or consent revoked): down, without retrying. */
    fun onRevoked() {
        // The wish is cleared first so a running watchdog's refresh does nothing. The suspend
        // disconnect is launched because this function is not a suspend function.
        userWantsVpn = false
        scope.launch { disconnectAll(this@ConnectionManager) }
    }

    private suspend fun teardown(releasePeer: Boolean, stopService: Boolean) {
        // The watchdog is cancelled first so it cannot react to the tunnel being stopped below.
        watchdogJob?.cancel()
        watchdogJob = null
        // The session is cleared before the tunnel stops. The local copy keeps the token and key
        // for the release below.
        val session = _currentSession.value
        _currentSession.value = null
        val service = vpnService
        // A failing stopTunnel is only logged, so the engine stop and portal release still run.
        try {
            service?.stopTunnel()
        } catch (e: Exception) {
            Timber.w(e, "Stopping the tunnel failed")
        }
        // The engine is stopped on every teardown, whatever the protocol.
        stealthEngine.stop()
        if (stopService) service?.shutdown()
        val token = session?.sessionToken
        val key = session?.clientPublicKey
        // The portal is called only for sessions with both a token and a public key, which are the
        // WireGuard ones.
        if (releasePeer && token != null && key != null) {
            wgApiClient.disconnect(WgDisconnectRequest(token, key, session.server.hostname))
        }
    }

    private fun watchStealth() {
        watchdogJob?.cancel()
        // The loop waits 3 s, then checks every 3 s while the current session is a Stealth one.
        // Health is judged only while CONNECTED.
        watchdogJob = scope.launch {
            delay(3000L)
            while (isActive && _currentSession.value?.stealthConfig != null) {
                if (_connectionState.value == VpnConnectionState.CONNECTED) {
                    val engine = stealthEngine.process
                    val service = vpnService
                    // The tunnel is healthy when the engine process is alive and, if a service is
                    // registered, the service's own Stealth process is alive too.
                    val healthy = engine != null && engine.isAlive &&
                        (service == null || service.stealthProcess?.isAlive == true)
                    if (!healthy) {
                        Timber.w("Stealth engine stopped unexpectedly")
                        log(LogTone.WARN, "stealth engine stopped")
                        // The field is cleared before refresh so that refresh's teardown does not
                        // cancel this job while it is running refresh. The loop then ends.
                        watchdogJob = null
                        refresh(false)
                        break
                    }
                }
                delay(3000L)
            }
        }
    }

    // ── Kill switch ────────────────────────────────────────────────────────────────────────────

    /** Android's kill switch is always-on VPN for this app with "block connections without VPN". */
    fun killSwitchState(): KillSwitchState {
        // The result is ARMED only when this package is the always-on VPN app and lockdown is 1.
        // Another app, or none, gives OFF. Any exception while reading gives UNKNOWN.
        val state = try {
            val resolver = context.contentResolver
            val alwaysOnApp = Settings.Secure.getString(resolver, "always_on_vpn_app")
            val lockdown = Settings.Secure.getInt(resolver, "always_on_vpn_lockdown", 0) == 1
            when {
                alwaysOnApp != context.packageName -> KillSwitchState.OFF
                lockdown -> KillSwitchState.ARMED
                else -> KillSwitchState.ALWAYS_ON_NOT_BLOCKING
            }
        } catch (e: Exception) {
            KillSwitchState.UNKNOWN
        }
        _killSwitchActive.value = state == KillSwitchState.ARMED
        return state
    }

    fun killSwitchEnabled(): Boolean = killSwitchState() == KillSwitchState.ARMED

    // ── Configs ────────────────────────────────────────────────────────────────────────────────

    fun buildWireGuardConfig(settings: AppSettings, privateKey: String, response: WgConnectResponse): String {
        // A missing tunnel address aborts the config before anything is written.
        val address = response.tunnelIp ?: throw IllegalStateException("The portal gave no tunnel address")
        // The ad blocker overrides the resolver choice; a custom choice uses the saved addresses.
        val dns = when {
            settings.adBlocker -> DnsOverride.ADGUARD.servers
            settings.dnsOverride == DnsOverride.CUSTOM -> DnsInput.parse(settings.customDns) ?: emptyList()
            settings.dnsOverride != DnsOverride.VPN_DEFAULT -> settings.dnsOverride.servers
            else -> response.dns?.split(',')?.map { it.trim() }?.filter { it.isNotEmpty() } ?: emptyList()
        }
        // A missing or blank route list means the full tunnel for IPv4 and IPv6.
        val allowed = response.allowedIps?.takeIf { it.isNotBlank() } ?: "0.0.0.0/0, ::/0"
        val routes = if (settings.allowLanAccess && allowed.replace(" ", "").startsWith("0.0.0.0/0")) {
            PUBLIC_IPV4_RANGES + allowed.split(',').map { it.trim() }.filter { it.contains(':') }
        } else {
            allowed.split(',').map { it.trim() }.filter { it.isNotEmpty() }
        }
        return buildString {
            appendLine("[Interface]")
            appendLine("PrivateKey = $privateKey")
            appendLine("Address = ${if (address.contains('/')) address else "$address/32"}")
            if (dns.isNotEmpty()) appendLine("DNS = ${dns.joinToString(", ")}")
            // The app list is sorted so the config text is stable. ONLY writes
            // IncludedApplications and every other mode writes ExcludedApplications.
            if (settings.splitTunnelEnabled && settings.splitTunnelApps.isNotEmpty()) {
                val apps = settings.splitTunnelApps.sorted().joinToString(", ")
                when (settings.splitTunnelMode) {
                    SplitTunnelMode.ONLY -> appendLine("IncludedApplications = $apps")
                    else -> appendLine("ExcludedApplications = $apps")
                }
            }
            appendLine()
            appendLine("[Peer]")
            // A missing server key or endpoint throws here, after part of the string has already
            // been built.
            appendLine("PublicKey = ${response.serverPublicKey ?: throw IllegalStateException("The portal gave no server key")}")
            appendLine("Endpoint = ${response.serverEndpoint ?: throw IllegalStateException("The portal gave no endpoint")}")
            appendLine("AllowedIPs = ${routes.joinToString(", ")}")
            // PersistentKeepalive is written only when the portal sends a value.
            response.persistentKeepalive?.let { appendLine("PersistentKeepalive = $it") }
        }
    }

    /** The engine config: a SOCKS inbound on 127.0.0.1:[socksPort] and a VLESS outbound to [server]. */
    fun buildStealthConfig(server: StealthServer, socksPort: Int): String {
        // A CDN server with a cdnHost dials that host. Otherwise the IP is used, falling back to
        // the hostname when the IP is blank.
        val address = server.cdnHost?.takeIf { server.isCdn } ?: server.ip.ifBlank { server.hostname }
        val config = buildJsonObject {
            putJsonObject("log") { put("loglevel", "warning") }
            putJsonArray("inbounds") {
                addJsonObject {
                    put("tag", "socks-in")
                    // The builder adds its fields to this same inbound object after the tag.
                    SocksInboundBuilder(socksPort).invoke(this)
                }
            }
            putJsonArray("outbounds") {
                addJsonObject {
                    put("protocol", "vless")
                    put("tag", "proxy")
                    putJsonObject("settings") {
                        // The builder fills the vnext array from the chosen address and the
                        // server.
                        putJsonArray("vnext") { VnextBuilder(address, server, server.flow, 0).invoke(this) }
                    }
                    // The streamSettings builder is chosen by connection type. XHTTP, CDN and
                    // every other type each get their own builder call.
                    when (server.connectionType) {
                        ConnectionType.XHTTP -> putJsonObject("streamSettings", TlsSettingsBuilder(server, 2))
                        ConnectionType.CDN -> putJsonObject("streamSettings", OutboundUserBuilder(server, server.flow, 1))
                        else -> putJsonObject("streamSettings", TlsSettingsBuilder(server, 3))
                    }
                }
                // The freedom outbound is tagged "direct" and listed after the proxy.
                addJsonObject {
                    put("protocol", "freedom")
                    put("tag", "direct")
                }
            }
        }
        return config.toString()
    }

    companion object {
        /** Everything but the private, link-local and multicast IPv4 ranges, for "allow LAN". */
        val PUBLIC_IPV4_RANGES = listOf(
            "0.0.0.0/5", "8.0.0.0/7", "11.0.0.0/8", "12.0.0.0/6", "16.0.0.0/4", "32.0.0.0/3",
            "64.0.0.0/2", "128.0.0.0/3", "160.0.0.0/5", "168.0.0.0/8", "169.0.0.0/9", "169.128.0.0/10",
            "169.192.0.0/11", "169.224.0.0/12", "169.240.0.0/13", "169.248.0.0/14", "169.252.0.0/15",
            "169.255.0.0/16", "170.0.0.0/7", "172.0.0.0/12", "172.32.0.0/11", "172.64.0.0/10",
            "172.128.0.0/9", "173.0.0.0/8", "174.0.0.0/7", "176.0.0.0/4", "192.0.0.0/9",
            "192.128.0.0/11", "192.160.0.0/13", "192.169.0.0/16", "192.170.0.0/15", "192.172.0.0/14",
            "192.176.0.0/12", "192.192.0.0/10", "193.0.0.0/8", "194.0.0.0/7", "196.0.0.0/6",
            "200.0.0.0/5", "208.0.0.0/4",
        )

        /** Tears everything down (tunnel, engine, portal session, service) and resets the state. */
        @JvmStatic
        suspend fun disconnectAll(manager: ConnectionManager) {
            // Unlike the teardown inside connect, this also shuts down the service.
            manager.teardown(releasePeer = true, stopService = true)
            resetConnection(manager)
        }

        /** Back to DISCONNECTED with nothing selected. */
        @JvmStatic
        suspend fun resetConnection(manager: ConnectionManager) {
            // lastError, the Stealth banner flags and the user's wish are not touched here.
            manager._connectionState.value = VpnConnectionState.DISCONNECTED
            manager._tunnelState.value = ConnectStage.IDLE
            manager._connectedAt.value = null
            manager._connectedServer.value = null
            manager._activeProtocol.value = null
            manager._connectionDetails.value = null
            manager._activeStealthConnection.value = null
        }

        /** A Curve25519 key pair as WireGuard writes it: (private, public), base64. */
        fun generateKeyPair(): Pair<String, String> {
            val pair = KeyPairGenerator.getInstance("X25519").generateKeyPair()
            // The standard key encodings end with the raw 32-byte key, so only the last 32 bytes
            // are kept. For a 44-byte public encoding that is bytes 12 to 43.
            val raw = { encoded: ByteArray -> encoded.copyOfRange(encoded.size - 32, encoded.size) }
            val encoder = Base64.getEncoder()
            // Base64 of 32 bytes is a 44-character string in both cases.
            return encoder.encodeToString(raw(pair.private.encoded)) to encoder.encodeToString(raw(pair.public.encoded))
        }

        /**
         * Binding port 0 lets the OS pick a free port. use closes the socket, so the port is free
         * again when the engine binds it.
         */
        private fun freePort(): Int = ServerSocket(0).use { it.localPort }
    }
}
