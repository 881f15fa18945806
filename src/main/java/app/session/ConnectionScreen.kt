/*
 * Builds the connection settings page from composable section lambdas. protocolOptions draws one
 * radio row per VpnProtocol entry, and greys out every entry except WIREGUARD when the device
 * can't run Stealth. Tapping an enabled row sends that protocol to the view model.
 * connectionSettingsPage stacks the protocol section, an optional notice, an optional transport
 * section and the fallback section. It reads settings.value during composition, so the sections
 * follow the current protocol.
 */
package app.session

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import app.ui.ThemeColors
import app.ui2.infoRow
import app.ui2.listItem
import app.ui2.titledSection
import com.quavilia.android.domain.model.AppSettings
import com.quavilia.android.domain.model.VpnProtocol

// Protocol choices; anything other than WireGuard is disabled when the device can't run Stealth.
internal fun protocolOptions(
    viewModel: SettingsViewModel,
    stealthSupported: Boolean,
    settings: State<AppSettings>,
): @Composable ColumnScope.() -> Unit = {
    VpnProtocol.entries.forEachIndexed { index, protocol ->
        val enabled = protocol == VpnProtocol.WIREGUARD || stealthSupported
        // The when has no else, so a new VpnProtocol constant won't compile until it gets a
        // description.
        val description = when (protocol) {
            VpnProtocol.AUTO -> "Recommended. WireGuard, switching to Stealth if this network blocks it."
            VpnProtocol.WIREGUARD -> "Fastest. Works on most networks."
            VpnProtocol.STEALTH -> "VLESS + Reality. Looks like ordinary HTTPS, for networks that block VPNs."
        }
        listItem(
            protocol.label,
            subtitle = description,
            trailing = { RadioMark(selected = settings.value.protocol == protocol) },
            showDivider = index < VpnProtocol.entries.lastIndex,
            titleColor = if (enabled) ThemeColors.textPrimary else ThemeColors.textDisabled,
            onClick = if (enabled) {
                { viewModel.setProtocol(protocol) }
            } else {
                null
            },
            subtitleMaxLines = 3,
        )
    }
}

internal fun connectionSettingsPage(
    viewModel: SettingsViewModel,
    stealthSupported: Boolean,
    settings: State<AppSettings>,
): @Composable ColumnScope.() -> Unit = {
    titledSection("Connect with", content = protocolOptions(viewModel, stealthSupported, settings))
    if (!stealthSupported) {
        infoRow("Stealth needs a 64-bit ARM phone. This device can use WireGuard.")
    }
    if (stealthSupported && settings.value.protocol != VpnProtocol.WIREGUARD) {
        // Transport choices only matter once Stealth can be used, so this section shows for AUTO
        // or STEALTH on supported devices.
        titledSection("Stealth transport", content = stealthTransportOptions(viewModel, settings))
    }
    titledSection(null, content = fallbackOptions(viewModel, settings))
}
