/*
 * Holds one stealth server in app form and builds it from the portal's DTO, filling defaults for
 * missing fields and dropping unusable entries. connectionType and isCdn are computed on each read
 * from transport, security, flow and the CDN flag.
 */
package com.quavilia.android.stealth

import com.quavilia.android.data.api.StealthServerDto
import kotlinx.serialization.Serializable
import java.util.Locale

@Serializable
data class StealthServer(
    val id: String,
    val name: String,
    val hostname: String,
    val ip: String,
    val port: Int,
    val country: String,
    val countryCode: String,
    val city: String,
    val transport: String,
    val security: String,
    val uuid: String,
    val flow: String?,
    val serverName: String?,
    val publicKey: String?,
    val shortId: String?,
    val fingerprint: String,
    val online: Boolean,
    val load: Int?,
    val isCdnFlag: Boolean,
    val cdnHost: String?,
    val wsPath: String,
    val xhttpPath: String,
    val xhttpMode: String,
) {
    /**
     * The checks run in order, so an xhttp transport wins over a CDN setup; for example, "tcp"
     * with a non-empty flow and no CDN gives REALITY_VISION, and an empty flow gives REALITY.
     */
    val connectionType: ConnectionType get() = when {
        transport.equals("xhttp", ignoreCase = true) -> ConnectionType.XHTTP
        isCdn -> ConnectionType.CDN
        !flow.isNullOrEmpty() -> ConnectionType.REALITY_VISION
        else -> ConnectionType.REALITY
    }

    /**
     * A server counts as CDN when the portal flags it or when it uses websocket over TLS, for
     * example transport "WS" with security "TLS".
     */
    val isCdn: Boolean get() =
        isCdnFlag || (transport.equals("ws", ignoreCase = true) && security.equals("tls", ignoreCase = true))

    companion object {
        fun fromDto(dto: StealthServerDto): StealthServer? {
            val uuid = (dto.uuid ?: "").trim()
            val ip = (dto.ip ?: "").trim()
            val host = (dto.hostname ?: "").trim()
            // Rejects entries with no UUID or with no IP, hostname or CDN host to reach, and the
            // fetcher's mapNotNull drops these nulls.
            if (uuid.isEmpty() || (ip.isEmpty() && host.isEmpty() && dto.cdnHost.isNullOrBlank())) return null
            val port = dto.port?.takeIf { it > 0 } ?: 443
            val transport = dto.transport ?: "tcp"
            val hostname = if (host.isEmpty()) ip else host
            val ipAddr = if (ip.isEmpty()) host else ip
            return StealthServer(
                id = dto.id ?: "$hostname:${dto.port ?: 443}:$transport",
                name = dto.name ?: dto.city ?: dto.country ?: "Server",
                hostname = hostname,
                ip = ipAddr,
                port = port,
                country = dto.country ?: "",
                countryCode = normalizeCountryCode(dto.countryCode),
                city = dto.city ?: dto.country ?: "",
                transport = transport,
                security = dto.security ?: "reality",
                uuid = uuid,
                flow = dto.flow?.takeIf { it.isNotBlank() },
                serverName = dto.serverName?.takeIf { it.isNotBlank() },
                publicKey = dto.publicKey?.takeIf { it.isNotBlank() },
                shortId = dto.shortId,
                fingerprint = dto.fingerprint?.takeIf { it.isNotBlank() } ?: "chrome",
                online = dto.status == null || dto.status.equals("online", ignoreCase = true),
                load = dto.load,
                isCdnFlag = dto.isCdn ?: false,
                cdnHost = dto.cdnHost?.takeIf { it.isNotBlank() },
                wsPath = dto.wsPath?.takeIf { it.isNotBlank() } ?: "/stream",
                xhttpPath = dto.xhttpPath?.takeIf { it.isNotBlank() } ?: "/xh-a1b2c3d4",
                xhttpMode = dto.xhttpMode?.takeIf { it.isNotBlank() } ?: "auto",
            )
        }

        /** Trims and upper-cases the code, mapping "UK" to "GB". */
        fun normalizeCountryCode(raw: String?): String {
            // A fixed locale keeps the uppercasing independent of the device's language settings.
            val code = raw?.trim()?.uppercase(Locale.UK).orEmpty()
            return if (code == "UK") "GB" else code
        }
    }
}
