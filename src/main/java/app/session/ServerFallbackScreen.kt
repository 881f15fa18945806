/*
 * Provides the Stealth transport picker and the automatic fallback switch for the connection
 * settings page. The picker puts a fixed Auto row before one row per transport and writes the
 * tapped row's key back through the view model. A stored transport of null therefore selects Auto.
 * The fallback switch mirrors autoFallback, and its subtitle follows the selected protocol.
 */
package app.session

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import app.ui2.listItem
import app.ui2.switchRow
import com.quavilia.android.domain.model.AppSettings
import com.quavilia.android.domain.model.VpnProtocol
import com.quavilia.android.stealth.ConnectionType as StealthTransport

// The "Auto" entry has no key; every transport is keyed by its enum name.
internal fun stealthTransportOptions(
    viewModel: SettingsViewModel,
    settings: State<AppSettings>,
): @Composable ColumnScope.() -> Unit = {
    val options = listOf<Pair<String?, Pair<String, String>>>(
        null to ("Auto" to "Tries each one, starting with the last that worked."),
    ) + StealthTransport.entries.map { option ->
        option.name to (option.label to stealthTransportDetail(option))
    }

    options.forEachIndexed { index, (key, text) ->
        val (title, detail) = text
        // With the four transports this gives five rows, and the divider is drawn under the first
        // four only.
        listItem(
            title,
            subtitle = detail,
            trailing = { RadioMark(selected = settings.value.stealthTransport == key) },
            showDivider = index < options.lastIndex,
            onClick = { viewModel.setStealthTransport(key) },
            subtitleMaxLines = 3,
        )
    }
}

/**
 * The switch is the only row of its untitled section, so it draws no divider.
 */
internal fun fallbackOptions(
    viewModel: SettingsViewModel,
    settings: State<AppSettings>,
): @Composable ColumnScope.() -> Unit = {
    val description = when (settings.value.protocol) {
        VpnProtocol.AUTO -> "If a connection fails, try Stealth, then the next fastest server."
        VpnProtocol.STEALTH -> "If Stealth can't get through here, try other Stealth servers."
        VpnProtocol.WIREGUARD -> "If a connection fails, try the next fastest server."
    }
    switchRow(
        "Try the next server automatically",
        settings.value.autoFallback,
        viewModel::setAutoFallback,
        subtitle = description,
        showDivider = false,
    )
}

/**
 * This when is exhaustive with no else, so adding a transport fails to compile until it gets a
 * detail line.
 */
private fun stealthTransportDetail(option: StealthTransport): String = when (option) {
    StealthTransport.REALITY -> "VLESS + Reality over TCP."
    StealthTransport.XHTTP -> "Reality over xHTTP. Good where long connections get cut."
    StealthTransport.CDN -> "WebSocket through a CDN. For the strictest networks."
    StealthTransport.REALITY_VISION -> "Reality with the Vision flow on port 443."
}
