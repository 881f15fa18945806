package app.session

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import app.compose.HomeModel
import app.screens.ConnectStageList
import app.ui.AppTypography
import app.ui.ConnectionState
import app.ui.ThemeColors
import app.ui.components.ActionCard
import app.ui2.infoRow
import app.ui2.listItem
import app.ui2.titledSection
import app.ui3.BannerLevel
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
        // The when is exhaustive over VpnProtocol, so a new protocol will not compile until it
        // gets a description here.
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
                // A null onClick leaves the row unclickable, so a disabled protocol can't be
                // picked. Its radio mark can still show as selected if settings already hold it.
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
        // Transport choices appear only when Stealth can run and the protocol can use it (AUTO or
        // STEALTH). They are hidden for WireGuard-only use.
        titledSection("Stealth transport", content = stealthTransportOptions(viewModel, settings))
    }
    titledSection(null, content = fallbackOptions(viewModel, settings))
}

internal fun statusChips(
    home: HomeModel,
    killSwitchEnabled: Boolean,
    connectionState: ConnectionState,
): @Composable FlowRowScope.() -> Unit = {
    val ui = home.ui

    if (home.isOffline()) {
        // When offline, the only possible chip is the kill switch one. With the kill switch off,
        // nothing is shown.
        if (killSwitchEnabled) {
            ActionCard("Kill switch holding your traffic", BannerLevel.Secure)
        }
    } else {
        // Any other state adds no chips.
        when (connectionState) {
            ConnectionState.Disconnected -> {
                val ip = ui.publicIp
                // With no known public IP the card shows its title alone, with no detail line.
                val detail = if (ip != null) {
                    buildAnnotatedString {
                        append("Your IP is visible · ")
                        withStyle(SpanStyle(fontFamily = AppTypography.mono.fontFamily)) {
                            append(ip)
                        }
                    }
                } else {
                    null
                }
                ActionCard("Your IP is visible", BannerLevel.Warning, pulsing = true, detail = detail)
            }

            // Both pre-connected states show the same stage list instead of chips.
            ConnectionState.Connecting, ConnectionState.Authenticating -> {
                ConnectStageList(ui.stage)
            }

            ConnectionState.Connected -> {
                // Having transport details is what marks the session as Stealth. Without them the
                // connection is labelled WireGuard.
                val connectedLine = if (ui.hasTransportDetails()) {
                    val label = ui.transport?.server?.connectionType?.label
                    "Stealth · $label"
                } else {
                    "WireGuard®"
                }
                ActionCard(connectedLine, BannerLevel.Secure)
                ActionCard("Zero logs", BannerLevel.Secure)
                if (killSwitchEnabled) {
                    ActionCard("Kill switch", BannerLevel.Info)
                }
            }

            ConnectionState.Reconnecting -> {
                if (killSwitchEnabled) {
                    ActionCard("Kill switch holding", BannerLevel.Secure)
                }
                // The shown attempt is never below 1. A reconnectAttempt of 0 with reconnectMax 5
                // reads "Attempt 1 of 5".
                val attempt = maxOf(1, ui.reconnectAttempt)
                ActionCard("Attempt $attempt of ${ui.reconnectMax}", BannerLevel.Info)
            }

            else -> {}
        }
    }
}
