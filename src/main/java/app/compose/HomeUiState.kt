/*
 * Holds one immutable snapshot of the Home screen's connection state. Derived getters give the
 * protocol label and the property names the screen reads.
 */
package app.compose

import app.ui.ConnectionState
import app.vpn.core.TransportInfo
import com.quavilia.android.domain.model.ConnectStage
import com.quavilia.android.domain.model.KillSwitchState
import com.quavilia.android.domain.model.ServerInfo
import com.quavilia.android.domain.model.VpnProtocol

/**
 * Every field has a default, so HomeUi() describes a disconnected, idle state with the network
 * available, five maximum reconnect attempts and the AUTO protocol.
 */
data class HomeUi(
    val state:             ConnectionState = ConnectionState.Disconnected,
    val stage:             ConnectStage    = ConnectStage.IDLE,
    val server:            ServerInfo?     = null,
    val target:            ServerInfo?     = null,
    val publicIp:          String?         = null,
    val error:             String?         = null,
    val networkAvailable:  Boolean         = true,
    val killSwitch:        KillSwitchState = KillSwitchState.UNKNOWN,
    val reconnectAttempt:  Int             = 0,
    val reconnectMax:      Int             = 5,
    val protocol:          VpnProtocol     = VpnProtocol.AUTO,
    val transport:         TransportInfo?  = null,
    val autoSwitched:      Boolean         = false,
    val stealthAvailable:  Boolean         = false,
    /** Protocol currently being attempted; takes precedence over [protocol] in [protocolLabel]. */
    val attempting:        VpnProtocol?    = null,
) {
    /**
     * Any transport label wins. Otherwise the attempting protocol is used, then the chosen one.
     * For example, with no transport, attempting STEALTH and protocol AUTO, the label is
     * "Stealth".
     */
    val protocolLabel: String get() = transport?.label() ?: when (attempting ?: protocol) {
        VpnProtocol.STEALTH -> "Stealth"
        VpnProtocol.WIREGUARD -> "WireGuard"
        VpnProtocol.AUTO -> "Auto"
    }
    /**
     * False both when there is no transport and when the transport has no details.
     */
    val hasTransportDetails: Boolean get() = transport?.details != null

    // Names the Home screen reads.
    val connectionState: ConnectionState get() = state
    /**
     * These getters only rename existing fields. The server the user selected comes from target,
     * and the connected server comes from server.
     */
    val isOnline: Boolean get() = networkAvailable
    val canSwitchProtocol: Boolean get() = stealthAvailable
    val selectedServer: ServerInfo? get() = target
    val connectedServer: ServerInfo? get() = server
    /** True while a stealth connection is active or being attempted. */
    fun isUsingStealth(): Boolean = transport != null || attempting == VpnProtocol.STEALTH
}
