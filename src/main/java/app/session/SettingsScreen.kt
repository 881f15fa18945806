/*
 * Builds two groups of settings rows as composable lambdas for the settings screen.
 * vpnSettingsGroup turns the kill switch state and AppSettings into short value labels. It passes
 * route strings to navigate for the sub-pages and binds the location switch to the view model.
 * supportGroup uses a separate view model for its logging switch. Both groups read State values
 * during composition, so their labels follow the latest settings.
 */
package app.session

import android.content.Context
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import app.compose.HomeUi as HomeUiState
import app.home.ContactSupportBadge
import app.speedtest.HomeViewModel as SupportViewModel
import app.speedtest.setLogging
import app.ui.ThemeColors
import app.ui.ThemeTokens
import app.ui2.listItem
import app.ui2.switchRow
import app.util.IntentUtils
import com.quavilia.android.domain.model.AppSettings
import com.quavilia.android.domain.model.DnsOverride
import com.quavilia.android.domain.model.KillSwitchState

internal fun vpnSettingsGroup(
    context: Context,
    homeState: State<HomeUiState>,
    navigate: (String) -> Unit,
    settings: State<AppSettings>,
    viewModel: SettingsViewModel,
): @Composable ColumnScope.() -> Unit = {
    val killSwitchValue = when (homeState.value.killSwitch) {
        // This when covers all four KillSwitchState constants. Only ARMED is coloured green in the
        // row, which has no switch: tapping it hands the context to IntentUtils.openVpnSettings.
        KillSwitchState.ARMED -> "On"
        KillSwitchState.ALWAYS_ON_NOT_BLOCKING -> "Not blocking"
        KillSwitchState.OFF -> "Off"
        KillSwitchState.UNKNOWN -> "Set up"
    }
    listItem(
        "Kill switch",
        subtitle = "Managed by Android",
        value = killSwitchValue,
        valueColor = if (homeState.value.killSwitch == KillSwitchState.ARMED) {
            ThemeColors.successGreen
        } else {
            ThemeColors.textSecondary
        },
        showChevron = true,
        onClick = { IntentUtils.openVpnSettings(context) },
    )

    listItem(
        "Protocol",
        value = settings.value.protocol.label,
        showChevron = true,
        onClick = { navigate("protocol") },
    )

    listItem(
        "Auto-connect",
        value = settings.value.connectOnBootMode().label,
        showChevron = true,
        onClick = { navigate("auto_connect") },
    )

    // Only counts the apps when split tunnelling is on and at least one app is chosen.
    val splitTunnelValue =
        if (settings.value.splitTunnelEnabled && settings.value.splitTunnelApps.isNotEmpty()) {
            // Three chosen apps read "3 apps" and one reads "1 app". An enabled but empty list
            // still reads "Off".
            if (settings.value.splitTunnelApps.size == 1) "1 app" else "${settings.value.splitTunnelApps.size} apps"
        } else {
            "Off"
        }
    listItem(
        "Split tunnelling",
        value = splitTunnelValue,
        showChevron = true,
        onClick = { navigate("split_tunnel") },
    )

    val dnsValue = if (settings.value.adBlocker) {
        "Ad blocker"
    } else if (settings.value.dnsOverride == DnsOverride.VPN_DEFAULT) {
        "QuaviLia"
    } else {
        // Reached only with the ad blocker off and a non-default override. The ad blocker wins
        // over any override, and VPN_DEFAULT gets a fixed label.
        settings.value.dnsOverride.displayName
    }
    listItem(
        "DNS",
        value = dnsValue,
        showChevron = true,
        onClick = { navigate("dns") },
    )

    switchRow(
        "Match location to server",
        settings.value.mockLocationEnabled,
        viewModel::setMockLocation,
        subtitle = "Developer option. Apps that read GPS see the server's country.",
        showDivider = false,
    )
}

/**
 * setLogging is the extension imported from app.speedtest, so the bound reference calls it on
 * supportViewModel. Only the last row, Contact support, draws no divider.
 */
internal fun supportGroup(
    supportViewModel: SupportViewModel,
    openSpeedTest: () -> Unit,
    context: Context,
    settings: State<AppSettings>,
    tokens: ThemeTokens,
): @Composable ColumnScope.() -> Unit = {
    switchRow(
        "Save debug logs",
        settings.value.enableLogging,
        supportViewModel::setLogging,
        subtitle = "Keeps 7 days of logs on this phone for support.",
    )
    listItem(
        "Speed test",
        showChevron = true,
        onClick = openSpeedTest,
    )
    listItem(
        "Contact support",
        subtitle = "UK-based · 24/7",
        trailing = { ContactSupportBadge(tokens) },
        showChevron = true,
        showDivider = false,
        onClick = { IntentUtils.openSupport(context) },
    )
}
