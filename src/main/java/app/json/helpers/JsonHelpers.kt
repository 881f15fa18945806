/*
 * Extension helpers for kotlinx JSON builders. They add strings, a port and nested objects. Each
 * nested builder lambda gets the new JsonObjectBuilder typed as Any?, and its return value is
 * ignored.
 */
package app.json.helpers

import kotlinx.serialization.json.JsonArrayBuilder
import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject

/** Builder helpers the engine-config lambdas (app/ui/forms) use; each builder is an (Any?) -> Unit. */
fun JsonObjectBuilder.putString(key: String, value: String?) {
    // A null value writes the key with JSON null instead of leaving the key out.
    put(key, JsonPrimitive(value))
}

fun JsonObjectBuilder.putPort(port: Int) {
    put("port", JsonPrimitive(port))
}

fun JsonObjectBuilder.putJsonObject(key: String, builder: (Any?) -> Any?) {
    put(key, buildJsonObject { builder(this) })
}

fun JsonArrayBuilder.addJsonObject(builder: (Any?) -> Any?) {
    add(buildJsonObject { builder(this) })
}
