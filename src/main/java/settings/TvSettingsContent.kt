/*
 * Holds the TV settings sub-pages and the TV app root. The sub-pages read AppSettings from State
 * and write changes through SettingsViewModel, either by launching in its viewModelScope or
 * through action objects built with it. Auto-connect and trusted networks follow a
 * permission-first rule: without location permission, the request is launched and the choice is
 * handled after the result. The DNS editor keeps its text and messages in remembered state that
 * lasts only while it is shown. The root switches between sign-in and home on a single signedIn
 * flow.
 */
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
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.ui.text.input.ImeAction
import app.session.AutoConnectMode
import app.session.ConnectionModeSetter
import app.session.IpValidationAction
import app.session.SettingsViewModel
import app.session.SignInAction
import app.session.SuspendFetch
import app.session.accentColorSelected
import app.session.setAdBlocker
import app.session.setAutoReconnect
import app.session.setConnectOnAppOpen
import app.session.setDnsLeakProtection
import app.session.themeStyleSelected
import app.ui2.SegmentedSelector
import app.ui2.listItem
import app.ui2.switchRow
import app.signin.AuthViewModel
import app.ui.AccentColor
import app.ui.ThemeStyle
import app.ui.support.ScreenHelpers
import androidx.lifecycle.viewModelScope
import com.quavilia.android.domain.model.AppSettings
import com.quavilia.android.domain.model.DnsOverride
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
    // When unselected nothing is emitted, so no space is reserved for the mark.
    if (selected) Text("✓", color = TvColors.accent, style = TvTextStyles.title)
}

/** Appearance: the theme style and the accent colour. */
@Composable
fun ColumnScope.AppearanceContent(viewModel: SettingsViewModel, theme: State<ThemeStyle>, accent: State<AccentColor>) {
    Text("Style", style = TvTextStyles.caption)
    // Each segment pairs an enum value with its raw name, so the labels are the enum names exactly
    // as declared.
    SegmentedSelector(ThemeStyle.entries.map { it to it.name }, theme.value, themeStyleSelected(viewModel))
    Spacer(Modifier.height(16.dp))
    Text("Accent", style = TvTextStyles.caption)
    // Three accents a row, so every name fits its segment.
    AccentColor.entries.chunked(3).forEach { row ->
        SegmentedSelector(row.map { it to it.name }, accent.value, accentColorSelected(viewModel))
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
    // Never needs no Wi-Fi name, so it skips the check. Any other mode, Always included, is
    // applied at once only if fine location is already granted.
    val choose: (AutoConnectMode) -> Unit = { chosen ->
        val granted = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) ==
            PackageManager.PERMISSION_GRANTED
        if (chosen == AutoConnectMode.Never || granted) {
            // The mode is passed to ConnectionModeSetter as its ordinal, so reordering
            // AutoConnectMode changes the number sent for each mode.
            ConnectionModeSetter(viewModel, chosen.ordinal).invoke()
        } else {
            // pendingMode is set before launching, so the result handler owned by the caller can
            // tell which mode was asked for. It is not cleared here.
            pendingMode.value = chosen
            permissionLauncher.launch(Manifest.permission.ACCESS_FINE_LOCATION)
        }
    }
    // Each row is marked selected by comparing it with the current mode, so at most one of the
    // three shows as selected.
    ScreenHelpers.OptionRow("Never", "", mode == AutoConnectMode.Never) { choose(AutoConnectMode.Never) }
    ScreenHelpers.OptionRow(
        "On Wi-Fi I don't trust", "Recommended. Home and office stay direct.",
        mode == AutoConnectMode.UntrustedWifi,
    ) { choose(AutoConnectMode.UntrustedWifi) }
    ScreenHelpers.OptionRow("Always", "Also connects when your phone restarts.", mode == AutoConnectMode.Always) {
        choose(AutoConnectMode.Always)
    }
    Spacer(Modifier.height(16.dp))
    // The connection switches (ConnectionOptionsGroup kind 0).
    switchRow("Connect when the app opens", settings.value.autoConnect, { viewModel.setConnectOnAppOpen(it) })
    switchRow(
        "Reconnect after a drop", settings.value.autoReconnect, { viewModel.setAutoReconnect(it) },
        subtitle = "Tries up to 5 times when the connection is lost.", showDivider = false,
    )
    Spacer(Modifier.height(16.dp))
    // The trusted list uses its own permission launcher, separate from the one passed in for the
    // mode choice.
    TrustedNetworks(viewModel, settings)
}

/**
 * The trusted Wi-Fi networks, each with its Stop trusting button (TrustedNetworkAction), and Trust
 * this network: the current Wi-Fi name needs the location permission, asked for when it cannot be
 * read on Wi-Fi (the rules of DispatchAction 2 and UiActionLambda 3).
 */
@Composable
fun ColumnScope.TrustedNetworks(viewModel: SettingsViewModel, settings: State<AppSettings>) {
    // Holds the one line shown under the list; null hides it. It survives recomposition but is
    // lost when the page leaves composition.
    val message = remember { mutableStateOf<String?>(null) }
    // The result sets message to an explanation when permission is denied, or when no name is
    // readable even after granting. It sets message to null once the trust request is started.
    val permissionLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        message.value = if (!granted) {
            "Android only shares the Wi-Fi name with apps that have location permission."
        } else {
            // The name is read again after the grant because the tap that asked for permission
            // could not read it.
            val wifiName = viewModel.networkMonitor.currentSsid()
            if (wifiName == null) {
                "Connect to the Wi-Fi network you want to trust, then try again."
            } else {
                // This is the same launch as on the tap path below, so trusting works the same
                // with or without a prompt first.
                viewModel.viewModelScope.launch(block = SuspendFetch(viewModel, wifiName, null, 2))
                null
            }
        }
    }
    Text("Trusted Wi-Fi", style = TvTextStyles.caption)
    // One row per stored SSID, and each row's action object is built with that SSID.
    settings.value.trustedWifiSsids.forEach { ssid ->
        listItem(ssid, value = "Stop trusting", onClick = SignInAction(viewModel, ssid, 0))
    }
    listItem("Trust this network", showDivider = false, onClick = {
        // Clears the message from any earlier attempt before trying again.
        message.value = null
        val ssid = viewModel.networkMonitor.currentSsid()
        if (ssid != null) {
            viewModel.viewModelScope.launch(block = SuspendFetch(viewModel, ssid, null, 2))
        } else {
            // With no readable name, the active network's transport decides what happens. A
            // missing active network or missing capabilities counts as not on Wi-Fi through the ==
            // true comparison.
            val manager = viewModel.networkMonitor.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val onWifi = manager.activeNetwork?.let { manager.getNetworkCapabilities(it) }
                ?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true
            // On Wi-Fi with no readable name, location permission is asked for; off Wi-Fi, the
            // user is told to join the network first.
            if (onWifi) {
                permissionLauncher.launch(Manifest.permission.ACCESS_FINE_LOCATION)
            } else {
                message.value = "Connect to the Wi-Fi network you want to trust, then try again."
            }
        }
    })
    // The message is shown in the error colour only while it is non-null.
    message.value?.let { Text(it, style = TvTextStyles.caption, color = TvColors.error) }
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
    // One row per DnsOverride entry, subtitled with its servers joined by ", "; the row equal to
    // the stored override shows as selected.
    DnsOverride.entries.forEach { option ->
        ScreenHelpers.OptionRow(
            option.displayName,
            option.servers.joinToString(", "),
            settings.value.dnsOverride == option,
        ) {
            // Custom opens the editor instead of writing the setting. Every other entry writes its
            // enum name straight to the dnsOverride key from the view model's scope.
            if (option == DnsOverride.CUSTOM) {
                showEditor.value = true
            } else {
                viewModel.viewModelScope.launch { viewModel.settingsManager.writeSetting(SettingKeys.dnsOverride, option.name) }
            }
        }
    }
    // The caller decides showCustom; this line only echoes the saved custom text.
    if (showCustom) Text("Custom: ${customDns.value}", style = TvTextStyles.caption)
    if (showEditor.value) {
        // The custom DNS field of CustomDnsSubPage: dnsText holds the text, errorText the message
        // (null when there is none) and inUse whether the saved addresses are the ones shown.
        val dnsText = remember { mutableStateOf(pendingEntry.value ?: customDns.value) }
        // These remembered states reset each time the editor is reopened, because they leave
        // composition with it. The text starts from pendingEntry when it is set, and otherwise
        // from the saved custom DNS.
        val errorText = remember { mutableStateOf<String?>(null) }
        val inUse = remember { mutableStateOf(false) }
        // A single action object serves both the keyboard Done key and the Use button. It receives
        // the text, in-use and error states.
        val apply = IpValidationAction(viewModel, dnsText, inUse, errorText, 1)
        OutlinedTextField(
            value = dnsText.value,
            onValueChange = {
                // Editing clears the error and the "In use" hint.
                dnsText.value = it
                errorText.value = null
                inUse.value = false
            },
            label = { Text("Custom DNS") },
            placeholder = { Text("e.g. 192.168.1.2, 9.9.9.9") },
            isError = errorText.value != null,
            singleLine = true,
            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
            keyboardActions = KeyboardActions(onDone = { apply() }),
        )
        // An error message takes precedence over both hints. Without one, inUse chooses between
        // the format hint and the in-use note; for example, errorText "bad" shows "bad" in the
        // error colour.
        val hint = errorText.value
            ?: if (!inUse.value) "Up to two IPv4 or IPv6 addresses." else "In use. Lookups go to these addresses through the tunnel."
        Text(hint, style = TvTextStyles.caption, color = if (errorText.value != null) TvColors.error else TvColors.textSecondary)
        // Use stays disabled while the text is blank or only whitespace.
        Button(onClick = { apply() }, enabled = dnsText.value.isNotBlank()) { Text("Use") }
    }
    Spacer(Modifier.height(16.dp))
    // The DNS switches (ConnectionOptionsGroup kind 1).
    switchRow(
        "Ad and tracker blocker", settings.value.adBlocker, { viewModel.setAdBlocker(it) },
        subtitle = "Uses AdGuard DNS. Overrides the resolver above.",
    )
    switchRow(
        "DNS leak protection", settings.value.dnsLeakProtection, { viewModel.setDnsLeakProtection(it) },
        subtitle = "Never falls back to your network's resolver.", showDivider = false,
    )
    Text(
        "Lookups are never logged. A resolver on your own network (like a Pi-hole) only works with Allow local network on in Split tunnelling.",
        style = TvTextStyles.caption,
    )
}

/** The TV app root: sign-in until the app view model has a session, then the TV home. */
@Composable
internal fun TvAppContent(density: Density, theme: TvTheme, appViewModel: AppViewModel, signInViewModel: AuthViewModel, activity: Activity) {
    // Collecting the flow as State makes this root recompose whenever either screen's callback
    // flips the flag.
    val signedIn = appViewModel.signedIn.collectAsState()
    Column(Modifier.fillMaxSize().padding(16.dp)) {
        if (!signedIn.value) {
            // A successful sign-in only sets the app view model's flag; no session data passes
            // through here.
            ScreenHelpers.SignInScreen(signInViewModel) { appViewModel.signedIn.value = true }
        } else {
            // The home view model is scoped to the activity's store rather than this composable.
            // It outlives switches between sign-in and home and is reused on the next sign-in
            // while the activity lives.
            val home: HomeViewModel = viewModel(activity as ViewModelStoreOwner)
            // Signing out from home sets the flag back to false, which shows sign-in again.
            ScreenHelpers.TvHomeScreen(home) { appViewModel.signedIn.value = false }
        }
    }
}
