package app.vpn.core

import com.quavilia.android.domain.model.ServerInfo
import com.quavilia.android.domain.model.VpnProtocol

/**
 * The live session: the portal's WireGuard session (token, our public key, the config the tunnel
 * runs) or, for Stealth, the engine config (stealthConfig). Kept to release the peer on disconnect.
 */
data class ConnectionSession(
    val server: ServerInfo,
    val protocol: VpnProtocol,
    val sessionToken: String? = null,
    val clientPublicKey: String? = null,
    val wgConfig: String? = null,
    val stealthConfig: String? = null,
    val transport: TransportInfo? = null,
    val startedAt: Long = System.currentTimeMillis(),
)
