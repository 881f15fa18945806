/*
 * Runs two coroutines on the home view model's state: a single auto-reconnect attempt and a
 * once-a-second traffic loop. autoReconnect checks settings and connection-manager flags and
 * counts attempts in connectionProgressState, up to five. It waits for internet and a growing
 * backoff, then launches a connect if the link is still down. bandwidthLoop updates session
 * duration and throughput each second and sends a widget update every 30 ticks. It keeps the
 * previous byte totals in lastRxTotal and lastTxTotal on the view model, so they persist between
 * ticks.
 */
package app.compose

import android.app.Application
import androidx.lifecycle.viewModelScope
import com.quavilia.android.domain.model.LogTone
import com.quavilia.android.domain.model.VpnConnectionState
import com.quavilia.android.service.VpnWidgetProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import app.logging.AppLog
import home.HomeViewModel

/** The status coroutines — [autoReconnect] and [bandwidthLoop]. */
internal object StatusLoop {

    /**
     * Each call makes at most one attempt. The attempt count carries over between calls in
     * connectionProgressState, so each further attempt needs another call.
     */
    suspend fun autoReconnect(vm: HomeViewModel) {
        val settings = vm.settingsManager.combinedFlow.first()
        // Any of these bails out and clears the connecting indicator: auto-reconnect is off, the
        // user no longer wants the VPN, a connect is already running, or there is no server to
        // return to.
        if (!settings.autoReconnect || !vm.connectionManager.userWantsVpn || vm.connectionManager.connecting || vm.connectionManager.lastServer == null) {
            vm.connectingState.value = false
            return
        }
        val server = vm.connectionManager.lastServer ?: return

        // For example, progress 2 gives attempt 3. Progress 5 gives 6, which exceeds the limit and
        // resets the counter to 0, so a later cycle starts from attempt 1.
        val attempt = vm.connectionProgressState.value + 1
        if (attempt > 5) {
            AppLog.i("Auto-reconnect: gave up after 5 attempts")
            vm.connectionManager.log(LogTone.ERROR, "gave up after 5 attempts")
            vm.connectingState.value = false
            vm.connectionProgressState.value = 0
            return
        }

        // These values are published before any waiting, so the UI shows the target and the
        // attempt number throughout the backoff.
        vm.connectingState.value = true
        vm.connectionProgressState.value = attempt
        vm.reconnectTarget.value = server
        vm.connectionManager.log(LogTone.WARN, "reconnecting · attempt $attempt of 5")
        if (!vm._hasInternet.value) {
            // Suspends until the network is back.
            vm._hasInternet.first { it }
        }
        // The backoff is linear and starts only once internet is back: attempt 1 waits 2 s and
        // attempt 5 waits 10 s.
        delay(2000L * attempt)

        val state = vm.connectionStatus.value
        // Reconnects only if the state is still down after the wait and the user did not cancel.
        if ((state == VpnConnectionState.DISCONNECTED || state == VpnConnectionState.ERROR) && vm.connectionManager.userWantsVpn) {
            vm.startVpnService()
            val protocol = vm.connectionManager.protocol
            val stealth = vm.connectionManager.stealthServer
            // The connect runs in viewModelScope, so it outlives this call. Its job replaces
            // whatever connectJob held before, and the protocol and stealth server are read now,
            // after the wait.
            vm.connectJob = vm.viewModelScope.launch { ConnectRoutine.connect(vm, server, protocol, stealth) }
        }
    }

    /**
     * Exits when the given scope is no longer active, checked before the first tick and after each
     * one; cancellation during delay also ends it.
     */
    suspend fun bandwidthLoop(vm: HomeViewModel, coroutineScope: CoroutineScope) {
        if (!coroutineScope.isActive) return
        var ticksSinceWidget = 0
        delay(1000L)
        while (true) {
            // Elapsed whole seconds since sessionConnectedAt. For example, 65,400 ms gives 65.
            val connectedForSeconds = (System.currentTimeMillis() - vm.sessionConnectedAt) / 1000
            vm.sessionDurationState.value = connectedForSeconds
            // With no service or no totals, throughput is skipped for this tick, but duration and
            // the widget counter still advance.
            val totals = vm.connectionManager.vpnService?.totals()
            if (totals != null) {
                val currentRx = totals.first
                val currentTx = totals.second
                val last = vm.lastRxTotal
                // lastRxTotal and lastTxTotal hold the previous rx and tx totals. A first
                // sample (≤ 0) or a counter that went backwards gives 0. With one-second ticks,
                // 5000 then 8000 gives 3000 bytes/s.
                val rxDelta = if (last <= 0L) 0L else (currentRx - last).takeIf { it >= 0L } ?: 0L
                val txLast = vm.lastTxTotal
                val txDelta = if (txLast <= 0L) 0L else (currentTx - txLast).takeIf { it >= 0L } ?: 0L
                vm.lastRxTotal = currentRx
                vm.lastTxTotal = currentTx
                // history keeps the last 60 combined rx+tx rates, about one minute of samples.
                val prev = vm._sessionStats.value
                vm._sessionStats.value = Throughput(
                    rx = rxDelta,
                    tx = txDelta,
                    totalRx = currentRx,
                    totalTx = currentTx,
                    history = (prev.history + (rxDelta + txDelta)).takeLast(60),
                )
            }
            // On every 30th tick the widget receives the selected server title, the session
            // seconds and the total bytes moved.
            ticksSinceWidget++
            if (ticksSinceWidget >= 30) {
                VpnWidgetProvider.sendWidgetUpdate(vm.getApplication<Application>(), true, vm.selectedServerFlow.value?.title, vm.sessionDurationState.value, vm._sessionStats.value.totalRx + vm._sessionStats.value.totalTx)
                ticksSinceWidget = 0
            }
            if (!coroutineScope.isActive) break
            delay(1000L)
        }
    }
}
