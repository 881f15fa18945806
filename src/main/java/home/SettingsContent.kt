/*
 * Builds the TV settings tab as one column of rows whose subtitles are read from the State objects
 * passed in, so the list recomposes when any of them changes. Most rows only pass a route name to
 * onOpen, while the kill switch and mock location rows act directly.
 */
package home

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import app.compose.HomeUi
import app.session.SettingsViewModel
import app.ui.actions.openVpnSettings
import com.quavilia.android.domain.model.AppSettings
import theme.TvColors
import theme.TvSpacing
import theme.TvTextStyles
import theme.TvTheme
import widgets.OptionListItem

/**
 * The TV settings tab: plan, appearance, auto-connect, DNS, protocol and the kill switch. Rows open
 * their route through [onOpen].
 */
@Composable
fun SettingsContent(
    theme: TvTheme,
    context: Context,
    onOpen: (String) -> Unit,
    viewModel: SettingsViewModel,
    uiState: State<HomeUi>,
    settings: State<AppSettings>,
    themeSetting: State<Any?>,
    textScale: State<Any?>,
    subscription: State<String?>,
) {
    Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(TvSpacing.xs)) {
        Text("Settings", color = TvColors.textPrimary, style = TvTextStyles.headline)
        // A null subscription shows "No plan" instead of an empty subtitle.
        OptionListItem("Plan", subscription.value ?: "No plan", {}, true, { onOpen("account") }, 1)
        OptionListItem("Appearance", "${themeSetting.value} · ${textScale.value}", {}, true, { onOpen("appearance") }, 1)
        val appSettings = settings.value
        // The label follows a priority: connectOnBoot wins, so with both flags true the row shows
        // "Always". Only autoConnectUntrustedWifi gives the Wi-Fi label, and neither flag gives
        // "Never".
        val mode = if (appSettings.connectOnBoot) "Always" else if (appSettings.autoConnectUntrustedWifi) "On Wi-Fi I don't trust" else "Never"
        OptionListItem("Auto-connect", mode, {}, true, { onOpen("auto_connect") }, 1)
        OptionListItem("DNS", appSettings.dnsOverride.displayName, {}, true, { onOpen("dns") }, 1)
        OptionListItem("Protocol", uiState.value.protocolLabel, {}, true, { onOpen("protocol") }, 1)
        // The kill switch has no stored setting here; tapping it opens Android's VPN settings
        // through openVpnSettings with this composable's context.
        OptionListItem(
            "Kill switch",
            "Block connections without VPN, in Android's VPN settings.",
            {}, true, { openVpnSettings(context) }, 2,
        )
        // Tapping sets the view model's help flag instead of toggling the setting or opening a
        // route.
        OptionListItem(
            "Mock location",
            if (appSettings.mockLocationEnabled) "On" else "Off",
            {}, true, { viewModel.showMockLocationHelp.value = true }, 1,
        )
    }
}
