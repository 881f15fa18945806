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

    /**
     * Each index must match the order in which the flows are combined. A wrong type, or null cast
     * to a non-null type, throws here.
     */
    fun combine(stateValues: Array<Any?>, stringValues: Array<Any?>, midValues: Array<Any?>, vm: HomeViewModel):
        HomeUiState = run {
            val conn = stateValues[0] as VpnConnectionState
            val online = stateValues[1] as Boolean
            val state = toUiState(conn, online)
            val stage = stateValues[2] as ConnectStage
            // Despite the name, this is a server and becomes latencyServer.
            val latency = stateValues[3] as ServerInfo?
            val fastest = stateValues[4] as ServerInfo?

            val cfg = stringValues[0] as String?
            val cfgError = stringValues[1]
            val networkAvailable = stringValues[2] as Boolean
            val killSwitchState = stringValues[3] as KillSwitchState
            val selectedId = stringValues[4] as Int

            val selected = midValues[0] as ServerInfo?
            val settings = midValues[1] as AppSettings
            val transport = midValues[2] as Transport?
            val vpnPerm = midValues[3] as Boolean
            val displayProtocol = midValues[4] as VpnProtocol?
            // The fastest server, when known, is shown instead of the selected one.
            val displayServer = fastest ?: selected
            HomeUiState(
                state = state,
                stage = stage,
                server = latency,
                target = displayServer,
                publicIp = cfg,
                networkAvailable = networkAvailable,
                killSwitch = killSwitchState,
                reconnectAttempt = selectedId,
                protocol = settings.protocol,
                transport = transport,
                autoSwitched = vpnPerm,
                stealthAvailable = vm.xrayEngine.isStealthAvailable(),
                attempting = displayProtocol,
            )
        }
}
