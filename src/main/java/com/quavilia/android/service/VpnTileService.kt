/*
 * Backs the Quick Settings tile that shows and toggles the VPN connection. The class acts as its
 * own Hilt component holder, and onCreate pulls ConnectionManager, SettingsRepository and
 * ServerRepository from that component before the lateinit fields are first used. While the tile
 * is visible, onStartListening draws it once and runs a TileUpdateTask; onStopListening cancels
 * that task. A click launches toggle in the service's main-thread scope, and onDestroy cancels
 * that scope.
 */
package com.quavilia.android.service

import android.app.PendingIntent
import android.content.Intent
import android.net.VpnService
import android.os.Build
import android.service.quicksettings.Tile
import android.service.quicksettings.TileService
import account.ServerRepository
import com.quavilia.android.domain.model.VpnConnectionState
import com.quavilia.android.ui.MainActivity
import di.ServiceComponentManager
import dagger.hilt.internal.GeneratedComponentManager
import app.di.SubComponent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import app.prefs.SettingsRepository
import tile.TileUpdateTask
import app.ui.HostNameUtils
import timber.log.Timber
import app.vpn.core.ConnectionManager

class VpnTileService : TileService(), GeneratedComponentManager<Any> {

    companion object {
        @JvmStatic
        fun openMainActivity(service: VpnTileService) {
            val intent = Intent(service, MainActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                service.startActivityAndCollapse(
                    PendingIntent.getActivity(
                        service, 0, intent,
                        PendingIntent.FLAG_IMMUTABLE
                    )
                )
            } else {
                @Suppress("DEPRECATION")
                service.startActivityAndCollapse(intent)
            }
        }
    }

    /**
     * Created lazily by generatedComponent under the lock; the volatile field makes the instance
     * visible to other threads.
     */
    @Volatile private var componentManager: ServiceComponentManager? = null
    private val lock = Any()
    private val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    /**
     * The running TileUpdateTask, held only between onStartListening and onStopListening.
     */
    private var job: Job? = null
    lateinit var connectionManager: ConnectionManager
    lateinit var settings: SettingsRepository
    lateinit var serverRepository: ServerRepository

    fun updateTile() {
        // qsTile is null while the tile is not bound, so there is nothing to draw.
        val tile = qsTile ?: return
        val state = connectionManager.connectionState.value
        val subtitle = when (state) {
            VpnConnectionState.CONNECTED -> {
                tile.state = Tile.STATE_ACTIVE
                // CONNECTED with no connected server, or a server without a title, shows the
                // "Protected" fallback.
                connectionManager.connectedServer.value?.title?.let { HostNameUtils.cleanTitle(it) } ?: "Protected"
            }
            VpnConnectionState.CONNECTING, VpnConnectionState.RECONNECTING -> {
                tile.state = Tile.STATE_ACTIVE
                "Connecting\u2026"
            }
            VpnConnectionState.DISCONNECTING -> {
                tile.state = Tile.STATE_INACTIVE
                "Disconnecting\u2026"
            }
            VpnConnectionState.ERROR -> {
                tile.state = Tile.STATE_INACTIVE
                "Couldn't connect"
            }
            else -> {
                tile.state = Tile.STATE_INACTIVE
                "Off"
            }
        }
        tile.label = "Acme Tunnel"
        // Tile.setSubtitle is only available from API 29.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            tile.subtitle = subtitle
        }
        // Pushes the changed state, label and subtitle to the system UI.
        tile.updateTile()
    }

    override fun onClick() {
        super.onClick()
        scope.launch { toggle() }
    }

    /** Connects to the last server (or the first listed) when down, disconnects when connected. */
    suspend fun toggle() {
        // CONNECTING, RECONNECTING, DISCONNECTING and any other state fall to the final branch, so
        // a click while busy does nothing.
        when (connectionManager.connectionState.value) {
            VpnConnectionState.CONNECTED -> connectionManager.disconnect(true)
            // A saved last server that is missing from the list leaves server null and
            // resets the tile; there is no fallback to the first server.
            VpnConnectionState.DISCONNECTED, VpnConnectionState.ERROR -> try {
                // Without the VPN consent the tile cannot connect: the app opens to ask for it.
                if (VpnService.prepare(this) != null) return openMainActivity(this)
                // Takes one snapshot of the current settings rather than collecting the flow.
                val prefs = settings.combinedFlow.first()
                val servers = serverRepository.loadServers(false)
                val server = if (prefs.lastConnectedServer != null) {
                    servers.firstOrNull { it.hostname == prefs.lastConnectedServer }
                } else {
                    servers.firstOrNull()
                }
                if (server == null) {
                    updateTile()
                } else {
                    // The foreground service is requested first, and connect runs 1.5 s
                    // later.
                    startForegroundService(Intent(this, QuaviLiaService::class.java))
                    delay(1500L)
                    connectionManager.connect(server, null, null)
                }
            } catch (e: Exception) {
                Timber.e(e, "QS Tile connect failed")
                updateTile()
            }
            else -> Timber.d(
                "QS Tile: ignoring click in state " + connectionManager.connectionState.value
            )
        }
    }

    override fun onCreate() {
        if (!this.initialized) {
            this.initialized = true
            // The service-level component is a SubComponent that exposes the same providers
            // through its component property.
            val component = (generatedComponent() as SubComponent).component
            connectionManager = component.connectionManagerProvider.get() as ConnectionManager
            settings = component.settingsRepositoryProvider.get() as SettingsRepository
            serverRepository = component.serverRepositoryProvider.get() as ServerRepository
        }
        // Injection runs before super.onCreate, so the fields are set before any tile callback can
        // use them.
        super.onCreate()
    }

    override fun onDestroy() {
        scope.cancel()
        super.onDestroy()
    }

    override fun generatedComponent(): Any {
        if (componentManager == null) {
            synchronized(lock) {
                if (componentManager == null) {
                    componentManager = ServiceComponentManager(this)
                }
            }
        }
        // Non-null here because the block above assigns it whenever it was still unset.
        return componentManager!!.generatedComponent()
    }

    override fun onStartListening() {
        super.onStartListening()
        updateTile()
        // Cancelling the previous job keeps a single TileUpdateTask running when listening starts
        // twice without a stop.
        job?.cancel()
        // TileUpdateTask is passed directly as the coroutine body, with this service as its
        // argument.
        job = scope.launch(block = TileUpdateTask(this))
    }

    override fun onStopListening() {
        job?.cancel()
        job = null
        super.onStopListening()
    }

    private var initialized: Boolean = false
}
