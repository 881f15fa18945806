/*
 * Turns three positional arrays of the latest flow values into one HomeUiState. Each array holds
 * five values in a fixed order, so the indices and casts here must match the order in which the
 * caller combines its flows. A mismatch fails at runtime with a cast exception. Stealth
 * availability is not read from the arrays but directly from the view model's engine, each time a
 * state is built.
 */
package app.compose

import app.ui.ConnectionLabels.toUiState
import app.vpn.core.TransportInfo as Transport
import home.HomeViewModel
import app.compose.HomeUi as HomeUiState
import com.quavilia.android.domain.model.AppSettings
import com.quavilia.android.domain.model.ConnectStage
import com.quavilia.android.domain.model.KillSwitchState
import com.quavilia.android.domain.model.ServerInfo
import com.quavilia.android.domain.model.VpnConnectionState
import com.quavilia.android.domain.model.VpnProtocol

/**
 * Builds the [HomeUiState] from the values of three combined groups of five flows each.
 */
internal object HomeModelCombiner {

    fun combine(stateValues: Array<Any?>, networkValues: Array<Any?>, selectionValues: Array<Any?>, vm: HomeViewModel):
        HomeUiState = run {
            // The raw connection state and the reconnecting flag are merged by toUiState into the
            // single state the UI shows.
            val conn = stateValues[0] as VpnConnectionState
            val reconnecting = stateValues[1] as Boolean
            val state = toUiState(conn, reconnecting)
            val stage = stateValues[2] as ConnectStage
            val connectedServer = stateValues[3] as ServerInfo?
            val pendingServer = stateValues[4] as ServerInfo?

            val publicIp = networkValues[0] as String?
            val connectedAt = networkValues[1]
            // These casts are non-null, so a null at index 2, 3 or 4 throws; those flows must emit
            // non-null values.
            val networkAvailable = networkValues[2] as Boolean
            val killSwitchState = networkValues[3] as KillSwitchState
            val reconnectAttempt = networkValues[4] as Int

            val selectedServer = selectionValues[0] as ServerInfo?
            val settings = selectionValues[1] as AppSettings
            val transport = selectionValues[2] as Transport?
            val autoSwitched = selectionValues[3] as Boolean
            // activeProtocol is the protocol currently being tried and is exposed as attempting.
            // The protocol field comes from settings instead.
            val activeProtocol = selectionValues[4] as VpnProtocol?
            // The pending server, when known, is shown instead of the selected one.
            val displayServer = pendingServer ?: selectedServer
            // server is the connected server, and target is the pending or selected one. For
            // example, with no pending server and server A selected, target is A even while server
            // is null.
            HomeUiState(
                state = state,
                stage = stage,
                server = connectedServer,
                target = displayServer,
                publicIp = publicIp,
                networkAvailable = networkAvailable,
                killSwitch = killSwitchState,
                reconnectAttempt = reconnectAttempt,
                protocol = settings.protocol,
                transport = transport,
                autoSwitched = autoSwitched,
                stealthAvailable = vm.xrayEngine.isStealthAvailable(),
                attempting = activeProtocol,
            )
        }
}
