/*
 * Builds the home screen's status pills as a lambda with a FlowRowScope receiver, so the caller
 * decides where it is composed. The offline flag is checked first and overrides the connection
 * state entirely. Otherwise each ConnectionState picks its own pills, or the connect stage list
 * while a connection is being set up. The kill switch flag only adds or removes pills and never
 * changes which branch runs.
 */
package app.home

import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import app.compose.HomeModel
import app.screens.ConnectStageList
import app.ui.AppTypography
import app.ui.ConnectionState
import app.ui.components.HomeStatusPill
import app.ui3.BannerLevel

@OptIn(ExperimentalLayoutApi::class)
internal fun statusChips(
    home: HomeModel,
    killSwitchEnabled: Boolean,
    connectionState: ConnectionState,
): @Composable FlowRowScope.() -> Unit = {
    val ui = home.ui

    if (home.isOffline) {
        // When offline, nothing is shown unless the kill switch is enabled.
        if (killSwitchEnabled) {
            HomeStatusPill("Kill switch holding your traffic", BannerLevel.Secure)
        }
    } else {
        when (connectionState) {
            ConnectionState.Disconnected -> {
                val ip = ui.publicIp
                // Without a known IP the pill has no detail line; with one, the address follows
                // the plain prefix in the monospace font.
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
                HomeStatusPill("Your IP is visible", BannerLevel.Warning, pulsing = true, detail = detail)
            }

            // Both in-progress states show the stage list instead of any pill.
            ConnectionState.Connecting, ConnectionState.Authenticating -> {
                ConnectStageList(ui.stage)
            }

            ConnectionState.Connected -> {
                val connectedLine = if (ui.hasTransportDetails) {
                    val label = ui.transport?.stealthServer?.connectionType?.label
                    "Stealth · $label"
                } else {
                    "WireGuard®"
                }
                HomeStatusPill(connectedLine, BannerLevel.Secure)
                HomeStatusPill("Zero logs", BannerLevel.Secure)
                if (killSwitchEnabled) {
                    HomeStatusPill("Kill switch", BannerLevel.Info)
                }
            }

            ConnectionState.Reconnecting -> {
                if (killSwitchEnabled) {
                    HomeStatusPill("Kill switch holding", BannerLevel.Secure)
                }
                // Attempt numbers below 1 are shown as 1, so a reconnectAttempt of 0 with
                // reconnectMax 5 reads "Attempt 1 of 5".
                val attempt = maxOf(1, ui.reconnectAttempt)
                HomeStatusPill("Attempt $attempt of ${ui.reconnectMax}", BannerLevel.Info)
            }

            else -> {}
        }
    }
}
