/*
 * Reads connection state from support's connectionManager, settings from support, leak results
 * from security and the UI state from home, all collected as Compose state. From these it derives
 * vpnActive and the leak check list, then hands them to DiagnosticsSubPage and to the security
 * Content block inside one settings screen. support is this package's HomeViewModel; home is the
 * separate home.HomeViewModel imported as MainViewModel.
 */
package app.speedtest

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import app.security.Content
import app.security.SecurityViewModel
import app.security.leakChecks
import app.ui.LocalThemeTokens
import app.ui3.BannerLevel
import androidx.compose.ui.Modifier
import app.ui.Dimens
import app.ui3.showSettingsScreen
import app.ui2.listItem
import app.ui2.switchRow
import app.ui2.titledSection
import com.quavilia.android.domain.model.DnsOverride
import com.quavilia.android.domain.model.VpnConnectionState
import home.HomeViewModel as MainViewModel

/**
 * Diagnostics (route diagnostics): the debug-log switch and the saved logs, the connection rows of
 * DiagnosticsSubPage, then the security page (checks, IPv6, scan log, leak test and speed test).
 */
@Composable
fun DiagnosticsScreen(
    onBack: () -> Unit,
    security: SecurityViewModel,
    support: HomeViewModel,
    home: MainViewModel,
    onOpenVpn: () -> Unit,
    onOpenLogs: () -> Unit,
    onOpenSpeedTest: () -> Unit,
) {
    val tokens = LocalThemeTokens.current
    val settings by support.settingsState.collectAsState()
    val state by support.connectionManager.connectionState.collectAsState()
    val server by support.connectionManager.connectedServer.collectAsState()
    val lastError by support.connectionManager.lastError.collectAsState()
    val homeState = home.uiState.collectAsState()
    val leak by security.leakResult.collectAsState()
    val testing = security.testing.collectAsState()
    // Only the CONNECTED state counts as active; the leak checks treat any other state as off.
    val vpnActive = state == VpnConnectionState.CONNECTED
    val checks = leakChecks(leak, vpnActive)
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
        // The ad blocker takes precedence over any DNS override. With it off, CUSTOM shows the
        // typed address and other overrides show their displayName, so adBlocker true with CUSTOM
        // still reads Ad blocker.
        val dns = when {
            settings.adBlocker -> "Ad blocker"
            settings.dnsOverride == DnsOverride.CUSTOM -> settings.customDns
            else -> settings.dnsOverride.displayName
        }
        // A null lastError is shown as None.
        DiagnosticsSubPage(tokens, server, homeState.value, dns, settings.dnsLeakProtection,
            lastError ?: "None", support.connectionManager.lastErrorTime)
        // passedCount counts the checks whose tone is Secure, so three Secure checks out of five
        // give 3. testing and homeState are passed as State objects, not as read values.
        Content(
            tokens = tokens,
            vpnActive = vpnActive,
            passedCount = checks.count { it.tone == BannerLevel.Secure },
            checks = checks,
            leakResult = leak,
            connector = home,
            onRetry = onOpenVpn,
            viewModel = security,
            onSpeedTest = onOpenSpeedTest,
            homeState = homeState,
            testing = testing,
        )
    } }
}
