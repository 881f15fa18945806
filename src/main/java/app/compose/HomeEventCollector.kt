/*
 * Turns the flows that HomeViewModel collects into updates of that view model's fields and
 * background jobs, with the constructor's kind picking which flow's handler runs. Kind 0 resets
 * all connection state after a manual disconnect. Kind 1 starts or cancels the status and security
 * polling jobs as the VPN state changes. Kind 2 updates internet availability and can trigger an
 * auto-connect on Wi-Fi. Any other kind publishes favourites to a widget's preferences and to
 * launcher shortcuts. The flag wasManuallyDisconnected links two kinds: kind 0 sets it, and kind 1
 * reads it to decide whether a drop should start a background status loop.
 */
package app.compose

import android.app.Application
import android.content.Intent
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.graphics.drawable.IconCompat
import androidx.lifecycle.viewModelScope
import app.monitor.NetworkAvailable
import app.monitor.NetworkTransportChanged as NetworkChanged
import app.monitor.NetworkEvent
import app.monitor.NetworkLost
import app.monitor.WifiConnected
import app.ui.HostNameUtils
import app.vpn.core.WidgetFavourite
import com.quavilia.android.domain.model.LogTone
import com.quavilia.android.domain.model.ServerInfo
import com.quavilia.android.domain.model.VpnConnectionState
import com.quavilia.android.service.VpnFavouritesWidgetProvider
import com.quavilia.android.ui.MainActivity
import com.quavilia.flutter.app.R
import home.HomeViewModel as MainViewModel
import timber.log.Timber
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * Flow collector shared by [MainViewModel]'s collections; [kind] selects the handler.
 *
 * kind: 0 = manual disconnect, 1 = vpnState, 2 = networkEvents, otherwise favouritesFlow.
 */
internal class HomeEventCollector(
    private val kind: Int,
    private val owner: MainViewModel,
) : FlowCollector<Any?> {
    /**
     * Each kind casts value to the type its flow emits, so a value of another type throws
     * ClassCastException; kind 0 never reads value.
     */
    override suspend fun emit(value: Any?) {
        when (kind) {
            0 -> { // manual disconnect
                // The DISCONNECTED and ERROR branch of kind 1 reads this flag and skips launching
                // the disconnected status loop while it is true.
                owner.wasManuallyDisconnected = true
                // The pending status poll and the connect timeout are cancelled before the fields
                // are cleared, so neither one keeps running against the reset state.
                owner.statusPollJob?.cancel(); owner.connectTimeoutJob?.cancel()
                owner._isConnecting.value = false; owner.connectElapsed.value = 0
                owner._state.value       = emptyList()
                owner._isIdle.value      = true
                owner.pollJob?.cancel()
                owner._privateIp.value   = emptyList()
                owner._leakStatus.value  = emptyMap()
                owner.prevBytesFlow          = 0L
                owner._connectedServer.value = null
                owner._targetServer.value    = null
                owner.autoSwitched       = false
                owner._reconnectingIn.value = null
                owner.isFirstEmit    = true
            }
            1 -> {
                // Only CONNECTED, DISCONNECTED and ERROR act; every other state falls to the else
                // branch and changes nothing.
                val state = value as VpnConnectionState
                when (state) {
                VpnConnectionState.CONNECTED -> {
                    owner._isConnecting.value = false
                    owner.connectElapsed.value = 0
                    owner.stopConnectTimeout()
                    // Each CONNECTED emission starts a fresh session tally: a new start time, zero
                    // rx and tx counters, and empty throughput.
                    owner.sessionConnectedAt  = System.currentTimeMillis()
                    owner.sessionTotalRx      = 0L
                    owner.sessionTotalTx      = 0L
                    owner._sessionStats.value = Throughput()
                    owner.connectionProgressState.value = 0
                    owner.connectingState.value = false
                    // Both handles are stored so that DISCONNECTED or ERROR can cancel them.
                    // pollSecurity waits 2 s, calls loadInitialData, then repeats every 60 s.
                    owner.connectedStatusJob = owner.viewModelScope.launch { owner.statusLoop(vpnOn = true) }
                    owner.securityPollJob    = owner.viewModelScope.launch { pollSecurity(this, owner) }
                }
                VpnConnectionState.DISCONNECTED,
                VpnConnectionState.ERROR -> {
                    owner.stopConnectTimeout()
                    // Stops the two jobs that the CONNECTED branch launched.
                    owner.connectedStatusJob?.cancel(); owner.securityPollJob?.cancel()
                    owner._sessionStats.value = Throughput()
                    owner._sessionDuration.value = 0L
                    // This refresh runs on every disconnect or error, whether or not a status loop
                    // is started below.
                    owner.loadInitialData()
                    // While the user is toggling or after an explicit disconnect, we stay completely silent.
                    if (!owner.isTransitioning) {
                        // Guards against stacking status loops. For example, DISCONNECTED followed
                        // by ERROR launches the loop on the first emission, and the second finds
                        // it active and skips.
                        val running = owner.statusPollJob?.isActive == true
                        if (!running) {
                            // If the disconnect was user-intended, stay silent.
                            if (owner.wasManuallyDisconnected) {
                                owner._isConnecting.value = false
                            } else {
                                // An unplanned drop starts statusLoop with vpnOn = false. It is
                                // kept in statusPollJob, which kind 0 cancels.
                                owner.statusPollJob = owner.viewModelScope.launch { owner.statusLoop(vpnOn = false) }
                            }
                        }
                    }
                }
                else -> Unit
            }
            }
            2 -> handleNetworkEvent(value as NetworkEvent)
            else -> { // favouritesFlow
                // Unchecked cast: the list's element type is not verified at runtime.
                val favs = value as List<ServerInfo>
                // Publish the favourites as text for the widget, which reads them
                // from SharedPreferences.
                val appCtx = owner.getApplication<Application>()
                // Only the first two favourites are kept: five favourites give two lines, and an
                // empty list gives none.
                val lines = favs.take(2).map { favourite ->
                    WidgetFavourite(favourite.hostname, HostNameUtils.normalizeCountryCode(favourite.countryCode), HostNameUtils.cleanTitle(favourite.title))
                }
                // Each kept favourite becomes hostname|countryCode|serviceName, one per line. No
                // favourites store an empty string.
                val csv = lines.joinToString("\n") { "${it.hostname}|${it.countryCode}|${it.serviceName}" }
                // apply() saves the edit asynchronously, without waiting for the write to finish.
                appCtx.getSharedPreferences("widget_state", android.content.Context.MODE_PRIVATE)
                    .edit().putString("favourites", csv).apply()

                // Publish the current favourites as launcher shortcuts.
                // The 'rank' orders the shortcuts top-to-bottom.
                try {
                    // The list index becomes the rank, so the first favourite is the top shortcut.
                    // The ID fav_ plus the hostname gives the same host the same shortcut ID each
                    // time.
                    val shortcuts = lines.mapIndexed { index, favourite ->
                        val slug = "fav_${favourite.hostname}"
                        // The short label is cut to 24 characters. The long label, including its
                        // "Connect to " prefix, is cut to 40.
                        val label = favourite.serviceName.take(24)
                        ShortcutInfoCompat.Builder(appCtx, slug)
                            .setShortLabel(label)
                            .setLongLabel("Connect to ${favourite.serviceName}".take(40))
                            .setIcon(IconCompat.createWithResource(appCtx, R.drawable.shortcut_favourite))
                            .setRank(index)
                            .setIntent(
                                Intent(appCtx, MainActivity::class.java)
                                    .setAction("com.quavilia.android.action.CONNECT_TO")
                                    .putExtra("hostname", favourite.hostname),
                            )
                            .build()
                    }
                    // setDynamicShortcuts replaces the whole set of dynamic shortcuts, so
                    // favourites no longer in the list disappear, and an empty list clears them
                    // all.
                    ShortcutManagerCompat.setDynamicShortcuts(appCtx, shortcuts)
                } catch (e: Exception) {
                    // Publishing shortcuts is best-effort — just log and move on.
                    Timber.w(e, "Couldn't publish favourite shortcuts")
                }

                // Ask the favourites widget to redraw.
                VpnFavouritesWidgetProvider.refresh(appCtx)
            }
        }
    }

    /**
     * Singleton events are matched by equality and events that carry data by type. Any other event
     * throws.
     */
    suspend fun handleNetworkEvent(event: NetworkEvent) {
        when {
                event == NetworkAvailable -> {
                    owner._hasInternet.value = true
                }
                event == NetworkLost -> {
                    // Rather than assuming the device is offline, the value comes from isOnline()
                    // after 500 ms, so a network that takes over within that window still reports
                    // online.
                    kotlinx.coroutines.delay(500)
                    owner._hasInternet.value = owner.networkMonitor.isOnline()
                }
                event is NetworkChanged -> {
                    // A transport change clears the stats baseline. It is logged only while the
                    // VPN is connected.
                    owner.connectionManager.hasStatsBaseline = false
                    val label = if (event.isWifi) "wi-fi" else "mobile data"
                    if (owner.vpnController.connectionState.value == VpnConnectionState.CONNECTED) {
                        owner.connectionManager.log(LogTone.WARN, "network changed · $label")
                    }
                }
                event is WifiConnected -> {
                    owner.connectionManager.hasStatsBaseline = false
                    owner._hasInternet.value = true
                    // first() suspends until the combined settings emit, then reads that one
                    // snapshot.
                    val settings = owner.settingsManager.combinedFlow.first()
                    // All three conditions must hold: the option is on, the SSID is not trusted,
                    // and the state is exactly DISCONNECTED. An ERROR state therefore never
                    // auto-connects.
                    if (settings.autoConnectUntrustedWifi &&
                        event.ssid !in settings.trustedWifiSsids &&
                        owner.vpnController.connectionState.value == VpnConnectionState.DISCONNECTED) {
                        Timber.d("Untrusted Wi-Fi (${event.ssid}) — auto-connecting")
                        owner.connectionManager.log(LogTone.PENDING, "untrusted wi-fi · connecting")
                        owner.connectWithDefaultServer()
                    }
                }
                else -> throw NoWhenBranchMatchedException()
            }
    }
}
