package settings

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import app.prefs.SettingKeys
import app.session.AutoConnectMode
import app.session.SettingsViewModel
import app.signin.AuthViewModel
import app.ui.AccentColor
import app.ui.ThemeStyle
import app.ui.support.ScreenHelpers
import androidx.lifecycle.viewModelScope
import com.quavilia.android.domain.model.AppSettings
import com.quavilia.android.domain.model.DnsOverride
import com.quavilia.android.domain.model.VpnProtocol
import kotlinx.coroutines.launch
import navigation.AppViewModel
import home.HomeViewModel
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import theme.TvColors
import theme.TvTextStyles
import theme.TvTheme

/** A check mark for the selected option, nothing otherwise. */
@Composable
fun SelectionMark(selected: Boolean) {
    if (selected) Text("✓", color = TvColors.accent, style = TvTextStyles.title)
}

/** Appearance: the theme style and the accent colour. */
@Composable
fun ColumnScope.AppearanceContent(viewModel: SettingsViewModel, theme: State<ThemeStyle>, textScale: State<AccentColor>) {
    Text("Style", style = TvTextStyles.caption)
    ThemeStyle.entries.forEach { style ->
        ScreenHelpers.OptionRow(style.name, "", theme.value == style) { viewModel.setAppTheme(style) }
    }
    Spacer(Modifier.height(16.dp))
    Text("Accent", style = TvTextStyles.caption)
    AccentColor.entries.forEach { accent ->
        ScreenHelpers.OptionRow(accent.name, "", textScale.value == accent) { viewModel.setAccentColor(accent) }
    }
}

/**
 * The three auto-connect modes. Untrusted Wi-Fi needs the location permission to read the network
 * name, so it is asked for first and the mode applied once granted.
 */
@Composable
fun ColumnScope.AutoConnectContent(
    mode: AutoConnectMode,
    context: Context,
    viewModel: SettingsViewModel,
    permissionLauncher: ManagedActivityResultLauncher<String, Boolean>,
    settings: State<AppSettings>,
    pendingMode: MutableState<AutoConnectMode?>,
) {
    val choose: (AutoConnectMode) -> Unit = { chosen ->
        val granted = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) ==
            PackageManager.PERMISSION_GRANTED
        if (chosen == AutoConnectMode.Never || granted) {
            viewModel.setAutoConnectMode(chosen)
        } else {
            pendingMode.value = chosen
            permissionLauncher.launch(Manifest.permission.ACCESS_FINE_LOCATION)
        }
    }
    ScreenHelpers.OptionRow("Never", "", mode == AutoConnectMode.Never) { choose(AutoConnectMode.Never) }
    ScreenHelpers.OptionRow(
        "On Wi-Fi I don't trust", "Recommended. Home and office stay direct.",
        mode == AutoConnectMode.UntrustedWifi,
    ) { choose(AutoConnectMode.UntrustedWifi) }
    ScreenHelpers.OptionRow("Always", "Also connects when your phone restarts.", mode == AutoConnectMode.Always) {
        choose(AutoConnectMode.Always)
    }
    if (settings.value.trustedWifiSsids.isNotEmpty()) {
        Text("Trusted: " + settings.value.trustedWifiSsids.joinToString(", "), style = TvTextStyles.caption)
    }
}

/** The resolver choice, with the custom entry when [showCustom]. */
@Composable
fun ColumnScope.DnsContent(
    settings: State<AppSettings>,
    viewModel: SettingsViewModel,
    pendingEntry: MutableState<String?>,
    customDns: MutableState<String>,
    showEditor: MutableState<Boolean>,
    showCustom: Boolean,
) {
    DnsOverride.entries.forEach { option ->
        ScreenHelpers.OptionRow(
            option.displayName,
            option.servers.joinToString(", "),
            settings.value.dnsOverride == option,
        ) {
            if (option == DnsOverride.CUSTOM) {
                showEditor.value = true
            } else {
                viewModel.viewModelScope.launch { viewModel.settingsManager.writeSetting(SettingKeys.dnsOverride, option.name) }
            }
        }
    }
    if (showCustom) Text("Custom: ${customDns.value}", style = TvTextStyles.caption)
    if (showEditor.value) {
        OutlinedTextField(
            value = pendingEntry.value ?: customDns.value,
            onValueChange = { pendingEntry.value = it },
            label = { Text("Resolvers, comma separated") },
        )
        Button(onClick = {
            // Unparseable text keeps the editor open.
            if (viewModel.importDnsServers(pendingEntry.value ?: customDns.value)) {
                showEditor.value = false
                pendingEntry.value = null
            }
        }) { Text("Save") }
    }
}

/** Auto, WireGuard or Stealth; Stealth only where the engine can run. */
@Composable
fun ColumnScope.ProtocolContent(stealthAvailable: Boolean, viewModel: SettingsViewModel, settings: State<AppSettings>) {
    VpnProtocol.entries.forEach { protocol ->
        ScreenHelpers.OptionRow(
            protocol.name.lowercase().replaceFirstChar { it.uppercase() },
            if (protocol == VpnProtocol.STEALTH && !stealthAvailable) "Not available on this device" else "",
            settings.value.protocol == protocol,
            protocol != VpnProtocol.STEALTH || stealthAvailable,
        ) {
            viewModel.viewModelScope.launch { viewModel.settingsManager.writeSetting(SettingKeys.vpnProtocol, protocol.name) }
        }
    }
}

/** The TV app root: sign-in until the app view model has a session, then the TV home. */
@Composable
internal fun TvAppContent(density: Density, theme: TvTheme, appViewModel: AppViewModel, signInViewModel: AuthViewModel, activity: Activity) {
    val signedIn = appViewModel.signedIn.collectAsState()
    Column(Modifier.fillMaxSize().padding(16.dp)) {
        if (!signedIn.value) {
            ScreenHelpers.SignInScreen(signInViewModel) { appViewModel.signedIn.value = true }
        } else {
            val home: HomeViewModel = viewModel(activity as ViewModelStoreOwner)
            ScreenHelpers.TvHomeScreen(home) { appViewModel.signedIn.value = false }
        }
    }
}
