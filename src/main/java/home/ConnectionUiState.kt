package home

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import android.content.Context
import app.compose.HomeUi
import app.compose.Throughput
import app.session.SettingsViewModel
import app.ui.ConnectionState
import app.ui.actions.openVpnSettings
import com.quavilia.android.domain.model.AppSettings
import theme.ConnectionStatus
import theme.TvColors
import theme.TvSpacing
import theme.TvTextStyles
import theme.TvTheme
import widgets.OptionListItem

/** The TV screens' name for the Home screen state. */
typealias ConnectionUiState = HomeUi

/** The Home state in the TV screens' fewer states. */
val HomeUi.status: ConnectionStatus
    get() = when (state) {
        ConnectionState.Connected -> ConnectionStatus.Connected
        ConnectionState.Error -> ConnectionStatus.Error
        ConnectionState.Disconnected -> ConnectionStatus.Disconnected
        ConnectionState.Disconnecting -> ConnectionStatus.Disconnecting
        else -> ConnectionStatus.Connecting
    }

fun HomeUi.isStealth(): Boolean = isUsingStealth()

val HomeUi.errorMessage: String? get() = error

/** Download rate of the current second. */
val Throughput.downloadRate: Long get() = rx

/** The icon of a dedicated-IP server: a pin in the theme's highlight. */
@Composable
fun DedicatedServerIcon(theme: TvTheme) {
    Text("IP", color = theme.palette.highlight, fontSize = 18.sp, fontWeight = FontWeight.Bold, modifier = Modifier.size(32.dp))
}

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
        OptionListItem("Plan", subscription.value ?: "No plan", {}, true, { onOpen("account") }, 1)
        OptionListItem("Appearance", "${themeSetting.value} · ${textScale.value}", {}, true, { onOpen("appearance") }, 1)
        val auto = settings.value
        val mode = if (auto.connectOnBoot) "Always" else if (auto.autoConnectUntrustedWifi) "On Wi-Fi I don't trust" else "Never"
        OptionListItem("Auto-connect", mode, {}, true, { onOpen("auto_connect") }, 1)
        OptionListItem("DNS", auto.dnsOverride.displayName, {}, true, { onOpen("dns") }, 1)
        OptionListItem("Protocol", uiState.value.protocolLabel, {}, true, { onOpen("protocol") }, 1)
        OptionListItem(
            "Kill switch",
            "Block connections without VPN, in Android's VPN settings.",
            {}, true, { openVpnSettings(context) }, 2,
        )
        OptionListItem(
            "Mock location",
            if (auto.mockLocationEnabled) "On" else "Off",
            {}, true, { viewModel.showMockLocationHelp.value = true }, 1,
        )
    }
}
