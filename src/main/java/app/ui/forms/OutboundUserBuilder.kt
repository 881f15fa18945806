/*
 * Fills one of three nested outbound parts in a kotlinx JSON object, picked by kind: 0 writes the
 * user entry with the server uuid and encryption none, 1 writes websocket-over-TLS stream
 * settings, and any other kind writes the websocket path and headers. Kind 1 nests a kind-2
 * instance of this class for wsSettings.
 */
package app.ui.forms

import app.json.helpers.putJsonObject
import app.json.helpers.putString
import app.ui.screens.ServerMatchLambda
import com.quavilia.android.stealth.StealthServer
import kotlinx.serialization.json.JsonObjectBuilder

internal class OutboundUserBuilder(
    private val server: StealthServer,
    private val flow: String?,
    private val kind: Int,
) : (Any?) -> Unit {
    override fun invoke(builder: Any?) {
        val json = builder as JsonObjectBuilder
        when (kind) {
            0 -> {
                json.putString("id", server.uuid)
                json.putString("encryption", "none")
                // A null or blank flow leaves the key out entirely.
                if (flow != null && !flow.isBlank()) {
                    json.putString("flow", flow)
                }
            }
            1 -> {
                json.putString("network", "ws")
                json.putString("security", "tls")
                json.putJsonObject("wsSettings", OutboundUserBuilder(server, flow, 2))
                json.putJsonObject("tlsSettings", ServerMatchLambda(flow, 2))
            }
            else -> {
                json.putString("path", server.wsPath)
                json.putJsonObject("headers", ServerMatchLambda(flow, 1))
            }
        }
    }
}
