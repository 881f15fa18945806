package app.speedtest

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import app.security.SecurityViewModel
import app.ui.Dimens
import app.ui.HostNameUtils
import app.ui.components.contentColor
import app.ui3.BannerLevel
import app.ui3.ButtonStyle
import app.ui3.showSettingsScreen
import app.ui4.ActionButton
import app.ui2.listItem
import app.ui2.sessionLog
import app.ui2.switchRow
import app.ui2.titledSection
import com.quavilia.android.domain.model.DnsOverride
import com.quavilia.android.domain.model.VpnConnectionState

/**
 * Diagnostics (route diagnostics): the debug-log switch, the connection details of
 * DiagnosticsSubPage, and the leak test (public IP, IPv6, DNS) with its log, plus the saved logs
 * and the speed test.
 */
@Composable
fun DiagnosticsScreen(
    onBack: () -> Unit,
    security: SecurityViewModel,
    support: HomeViewModel,
    onOpenLogs: () -> Unit,
    onOpenSpeedTest: () -> Unit,
) {
    val settings by support.settingsState.collectAsState()
    val state by support.connectionManager.connectionState.collectAsState()
    val server by support.connectionManager.connectedServer.collectAsState()
    val lastError by support.connectionManager.lastError.collectAsState()
    val leak by security.ipState.collectAsState()
    val testing by security.dnsState.collectAsState()
    val vpnActive = state == VpnConnectionState.CONNECTED
    showSettingsScreen("Diagnostics", onBack, actionLabel = "Back") { Column(Modifier.padding(top = Dimens.md), verticalArrangement = Arrangement.spacedBy(Dimens.md)) {
        titledSection(null, null) {
            switchRow(
                "Save debug logs",
                settings.enableLogging,
                support::setLogging,
                subtitle = "Keeps 7 days of logs on this phone for support.",
            )
            listItem("Saved logs", showChevron = true, showDivider = false, onClick = onOpenLogs)
        }
        titledSection("Connection", null) {
            // Shows "Not connected" when there is no server, so the row is never blank.
            val serverText = server?.let { "${HostNameUtils.cleanTitle(it.title)} · ${HostNameUtils.normalizeHostname(it.hostname)}" } ?: "Not connected"
            val dns = when {
                settings.adBlocker -> "Ad blocker"
                settings.dnsOverride == DnsOverride.CUSTOM -> settings.customDns
                else -> settings.dnsOverride.displayName
            }
            listItem("App version", value = "2.2.0 (13)")
            listItem("Status", value = state.displayName)
            listItem("Protocol", value = settings.protocol.label)
            listItem("Server", value = serverText)
            listItem("DNS", value = dns)
            listItem("Last error", value = lastError ?: "None", showDivider = false)
        }
        titledSection("Leak test", null) {
            val result = leak
            if (result == null) {
                listItem("IPv4 · IPv6 · DNS", value = "Not run yet", showDivider = false)
            } else {
                // A null ipv6 counts as blocked and secure; any address is a warning.
                listItem("Public IP", value = result.ipv4 ?: "Not reachable",
                    valueColor = (if (result.ipv4 != null) BannerLevel.Secure else BannerLevel.Warning).contentColor())
                listItem("IPv6", value = if (result.ipv6 == null) "Blocked" else if (result.leaking) "Leaking · ${result.ipv6}" else "Visible",
                    valueColor = (if (result.ipv6 == null) BannerLevel.Secure else BannerLevel.Warning).contentColor())
                listItem("DNS", value = if (result.dnsOk) "Resolving" else "No answer",
                    valueColor = (if (result.dnsOk) BannerLevel.Secure else BannerLevel.Warning).contentColor())
                listItem("Passed", value = "${result.passedCount()} of 3", showDivider = false)
            }
        }
        leak?.let { sessionLog(it.log, maxLines = 4) }
        ActionButton(
            text = if (testing) "Scanning…" else "Run leak test",
            onClick = { security.startLeakTest(vpnActive) },
            loading = testing,
        )
        ActionButton(text = "Speed test", onClick = onOpenSpeedTest, style = ButtonStyle.Secondary)
    } }
}
