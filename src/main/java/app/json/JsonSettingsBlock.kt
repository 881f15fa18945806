package app.json

import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.JsonPrimitive

/** Fixed settings objects of the engine config; kind 11 is the local SOCKS inbound's settings. */
class JsonSettingsBlock(private val kind: Int) : (Any?) -> Unit {
    override fun invoke(builder: Any?) {
        val json = builder as JsonObjectBuilder
        when (kind) {
            // The inbound listens on loopback only, so it needs no authentication; UDP is relayed too.
            11 -> {
                json.put("auth", JsonPrimitive("noauth"))
                json.put("udp", JsonPrimitive(true))
            }
            else -> {}
        }
    }
}
