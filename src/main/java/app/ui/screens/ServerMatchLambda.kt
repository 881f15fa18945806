/*
 * Holds one captured string and, depending on caseId, uses it as a server search query, writes it
 * into a JSON object under a fixed key, or sets it as a semantics content description. Callers
 * pick the case when constructing the object and pass the receiver or the ServerInfo as the only
 * argument. Case 0 returns a Boolean and every other case returns Unit.
 */
package app.ui.screens

import app.ui.HostNameUtils

import com.quavilia.android.domain.model.ServerInfo

import java.util.Locale

import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.put
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription

/**
 * Lambda body over a captured [text]; [caseId] selects the behaviour.
 */
class ServerMatchLambda(
    val text: String?,
    val caseId: Int
) : (Any?) -> Any? {
    override fun invoke(arg: Any?): Any? {
        when (caseId) {
            0 -> {
                val info = arg as ServerInfo
                // An empty query matches every server. Title, hostname and country name need only
                // contain the query, but the country code must equal it. Only the fields are
                // lowercased, not the query, so "de" matches code "DE" while "DE" matches nothing.
                // A null text throws here.
                return text!!.isEmpty()
                    || info.title.lowercase(Locale.UK).contains(text)
                    || info.hostname.lowercase(Locale.UK).contains(text)
                    || HostNameUtils.countryNameFor(info.countryCode)
                        .lowercase(Locale.UK).contains(text)
                    || info.countryCode.lowercase(Locale.UK) == text
            }
            1 -> {
                val builder = arg as JsonObjectBuilder
                // Case 1 writes the string under "Host" and case 2 under "serverName", so the two
                // cases differ only in the key.
                builder.put("Host", text)
                return Unit
            }
            2 -> {
                val builder = arg as JsonObjectBuilder
                builder.put("serverName", text)
                return Unit
            }
            3 -> {
                val semantics = arg as SemanticsPropertyReceiver
                semantics.contentDescription = text!!
                return Unit
            }
            4 -> {
                val semantics = arg as SemanticsPropertyReceiver
                semantics.contentDescription = text!!
                return Unit
            }
            5 -> {
                val semantics = arg as SemanticsPropertyReceiver
                // Case 5 is the only one that accepts a null text, leaving the description unset.
                // Cases 3, 4, 6, 7 and else throw on null through the !! operator.
                if (text != null) {
                    semantics.contentDescription = text
                }
                return Unit
            }
            6 -> {
                val semantics = arg as SemanticsPropertyReceiver
                semantics.contentDescription = text!!
                return Unit
            }
            7 -> {
                val semantics = arg as SemanticsPropertyReceiver
                semantics.contentDescription = text!!
                return Unit
            }
            else -> {
                val semantics = arg as SemanticsPropertyReceiver
                semantics.contentDescription = text!!
                return Unit
            }
        }
    }
}
