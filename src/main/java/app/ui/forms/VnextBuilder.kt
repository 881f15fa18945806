/*
 * Builds the vnext part of an outbound in two levels: kind 0 appends one server object to an
 * array, filled by a kind-1 instance with address, port and a users array holding a single
 * OutboundUserBuilder kind-0 entry.
 */
package app.ui.forms

import app.json.helpers.addJsonObject
import app.json.helpers.putPort
import app.json.helpers.putString
import com.quavilia.android.stealth.StealthServer
import kotlinx.serialization.json.JsonArrayBuilder
import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.putJsonArray

internal class VnextBuilder(
    private val address: String,
    private val server: StealthServer,
    private val flow: String?,
    private val kind: Int,
) : (Any?) -> Unit {
    override fun invoke(builder: Any?) {
        when (kind) {
            0 -> {
                // The builder's type must match the kind; a mismatch throws ClassCastException.
                val array = builder as JsonArrayBuilder
                array.addJsonObject(VnextBuilder(address, server, flow, 1))
            }
            else -> {
                val json = builder as JsonObjectBuilder
                json.putString("address", address)
                json.putPort(server.port)
                json.putJsonArray("users") {
                    addJsonObject(OutboundUserBuilder(server, flow, 0))
                }
            }
        }
    }
}
