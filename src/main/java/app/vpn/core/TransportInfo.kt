package app.vpn.core

import com.quavilia.android.domain.model.VpnProtocol
import com.quavilia.android.stealth.StealthServer

/** How the live connection is carried: WireGuard, or Stealth through the engine's SOCKS port. */
data class TransportInfo(
    val protocol: VpnProtocol,
    val stealthServer: StealthServer? = null,
    val socksPort: Int = 0,
    val details: String? = null,
) {
    fun label(): String =
        stealthServer?.let { "Stealth · ${it.connectionType.label}" } ?: protocol.label
}
