/*
 * Runs one of several suspending jobs for a HomeViewModel, picked by blockIndex, so a single class
 * can serve as the body of many launched coroutines. Branches 0, 3 and 6 collect flows without end
 * and stop only when the calling coroutine is cancelled. The other branches wait for a condition
 * or do one action, then return. Branches read and write the view model's shared state, such as
 * the selected server, public IP and server list.
 */
package app.compose

import app.logging.AppLog
import com.quavilia.android.domain.model.VpnConnectionState
import home.HomeViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

internal class MainViewModelSuspendBlock(private val viewModel: HomeViewModel, private val blockIndex: Int) {

    suspend operator fun invoke() {
        when (blockIndex) {
            0 -> {
                // Listen for connection state changes
                viewModel.connectionStatus.collect(HomeEventCollector(1, viewModel))
            }
            1 -> viewModel.connectionManager.disconnect()
            2 -> viewModel.connectionManager.disconnect()
            3 -> {
                // Monitor network changes
                viewModel.networkMonitor.events.collect(HomeEventCollector(2, viewModel))
            }
            4 -> viewModel.latencyProbe.isRunning.first { it }
            5 -> {
                // Auto-select the fastest server on launch when no server was connected before.
                val restored = viewModel.settingsManager.combinedFlow.first()
                val alreadySelected = restored.lastConnectedServer != null
                if (alreadySelected) return
                // Waits at most 3 seconds for the probe to start so a probe that never runs cannot
                // block this branch forever, then waits for it to report finished.
                withTimeoutOrNull(3000) {
                    viewModel.latencyProbe.isRunning.first { it }
                }
                viewModel.latencyProbe.isRunning.first { !it }
                // A server chosen by hand during the wait takes priority over the automatic pick.
                if (!viewModel.serverSelectedManually) {
                    viewModel.findFastestServer()?.let { fastest ->
                        viewModel.selectedServerState.value = fastest
                    }
                }
            }
            6 -> {
                // Refresh server latencies
                combine(viewModel.settingsFlow, viewModel.serverListState) { _, servers -> servers.isNotEmpty() }.distinctUntilChanged().filter { it }
                    .collect { viewModel.latencyProbe.refreshLatencies(viewModel.serverListState.value, false) }
            }
            // Refresh VPN credentials on app launch
            7 -> {
                try {
                    viewModel.authRepository.fetchVpnCredentials()
                } catch (e: Exception) {
                    // The failure is only logged, so launch continues without fresh credentials.
                    AppLog.e(e, "Failed to refresh VPN credentials on launch")
                }
            }
            // Resolve the public IP on launch
            8 -> {
                val resolvedIp = withContext(Dispatchers.IO) {
                    viewModel.publicIpResolver()
                }
                // A null result from the resolver is stored as-is.
                viewModel.publicIpState.value = resolvedIp
                // Keep security probe public IP in sync on launch when disconnected.
                if (viewModel.connectionStatus.value == VpnConnectionState.DISCONNECTED) {
                    // The probe gets the IP only when it is non-blank and the connection is
                    // disconnected.
                    resolvedIp?.takeIf { it.isNotBlank() }?.let { ip ->
                        viewModel.securityProbe.publicIp = ip
                    }
                }
            }
            9 -> viewModel.serverListState.first { it.isNotEmpty() }
            10 -> {
                // Wait up to 10 seconds for the server list, then connect to the selected or first server
                val servers = withTimeoutOrNull(10000) {
                    viewModel.serverListState.first { it.isNotEmpty() }
                }  ?: return
                val defaultServer =
                    viewModel.selectedServerState.value
                        ?: servers.first()
                viewModel.connect(defaultServer)
            }
            else -> viewModel.serverListState.first { it.isNotEmpty() }
        }
    }
}
