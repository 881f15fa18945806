package app.ui.forms

import app.json.JsonSettingsBlock
import app.json.helpers.putJsonObject
import app.json.helpers.putPort
import app.json.helpers.putString
import kotlinx.serialization.json.JsonObjectBuilder

internal class SocksInboundBuilder(
    private val port: Int,
) : (Any?) -> Unit {
    override fun invoke(builder: Any?) {
        val json = builder as JsonObjectBuilder
        // Binding to loopback keeps this SOCKS inbound reachable only from the device itself.
        json.putString("listen", "127.0.0.1")
        json.putPort(port)
        json.putString("protocol", "socks")
        json.putJsonObject("settings", JsonSettingsBlock(11))
    }
}
