/*
 * Fills REALITY-related stream settings JSON, choosing the part by kind. Kind 2 builds an xhttp
 * transport with realitySettings from kind 0 and xhttpSettings from kind 1; kind 3 uses the
 * server's transport with realitySettings from the else branch and a tcpSettings header of type
 * none. Kind 0 and the else branch, reached by 4 or any unlisted value, differ only in the
 * fallback serverName.
 */
package app.ui.forms

import app.json.helpers.putJsonObject
import app.json.helpers.putString
import com.quavilia.android.stealth.StealthServer
import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.buildJsonObject

internal class TlsSettingsBuilder(
    private val server: StealthServer,
    private val kind: Int,
) : (Any?) -> Unit {
    override fun invoke(builder: Any?) {
        val json = builder as JsonObjectBuilder
        when (kind) {
            0 -> {
                json.putString("serverName", server.serverName ?: "yahoo.com")
                // A missing publicKey or shortId is written as an empty string, so both keys are
                // always present.
                json.putString("publicKey", server.publicKey ?: "")
                json.putString("shortId", server.shortId ?: "")
                json.putString("fingerprint", server.fingerprint)
            }
            1 -> {
                json.putString("path", server.xhttpPath)
                json.putString("mode", server.xhttpMode)
            }
            2 -> {
                json.putString("network", "xhttp")
                json.putString("security", "reality")
                json.putJsonObject("realitySettings", TlsSettingsBuilder(server, 0))
                json.putJsonObject("xhttpSettings", TlsSettingsBuilder(server, 1))
            }
            3 -> {
                // ifBlank turns both an empty and a whitespace-only transport into tcp.
                json.putString("network", server.transport.ifBlank { "tcp" })
                json.putString("security", "reality")
                json.putJsonObject("realitySettings", TlsSettingsBuilder(server, 4))
                json.put(
                    "tcpSettings",
                    buildJsonObject {
                        put("header", buildJsonObject { putString("type", "none") })
                    },
                )
            }
            else -> {
                json.putString("serverName", server.serverName ?: "www.microsoft.com")
                json.putString("publicKey", server.publicKey ?: "")
                json.putString("shortId", server.shortId ?: "")
                json.putString("fingerprint", server.fingerprint)
            }
        }
    }
}
