/*
 * Builds the scrolling Settings page from the settings view model's flows, collected as Compose
 * state so each row recomposes when its value changes. Row taps go through open, which turns an
 * index into a route via SettingsNavigator and hands that route to navigate; the Connection group
 * gets navigate itself and the Support group gets an open call. The mock-location dialog sits
 * outside the column and depends only on showMockLocationHelp.
 */
package app.session

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import app.account.AccountFooterContent
import app.compose.HomeUi as HomeUiState
import app.speedtest.HomeViewModel as SupportViewModel
import app.ui.Dimens
import app.ui.LocalThemeTokens
import app.ui.ThemeColors
import app.ui2.listItem
import app.ui2.titleHeader
import app.ui2.titledSection

/**
 * The Settings tab: Connection (the VPN settings group),
 * Appearance, Support and Account, each row opening its route through [navigate] by the
 * SettingsNavigator index map; then About (AccountFooterContent kind 1).
 */
@Composable
fun SettingsTab(
    navigate: (String) -> Unit,
    viewModel: SettingsViewModel,
    supportViewModel: SupportViewModel,
    homeState: State<HomeUiState>,
) {
    val context = LocalContext.current
    val tokens = LocalThemeTokens.current
    val settings = viewModel.settings.collectAsState()
    val style = viewModel.appTheme.collectAsState()
    val accent = viewModel.accentColor.collectAsState()
    val planLabel = viewModel.planLabelState.collectAsState()
    val showMockLocationHelp = viewModel.showMockLocationHelp.collectAsState()
    // A new SettingsNavigator is made on each tap; the indices passed below (4, 10, 6, 7) are its
    // keys, so they must match its index map.
    val open: (Int) -> Unit = { index -> SettingsNavigator(index, navigate).invoke() }
    Column(
        Modifier
            .fillMaxSize()
            .background(ThemeColors.background)
            .verticalScroll(rememberScrollState())
            .padding(horizontal = Dimens.screenHorizontal, vertical = Dimens.md),
        verticalArrangement = Arrangement.spacedBy(Dimens.sectionSpacing),
    ) {
        titleHeader("Settings")
        titledSection("Connection", null) {
            // vpnSettingsGroup returns a content block, and applying it to this section's receiver
            // places its rows inside Connection.
            vpnSettingsGroup(context, homeState, navigate, settings, viewModel)(this)
        }
        titledSection("Appearance", null) {
            // The value joins the style and accent names, so a style named Dark with accent Blue
            // reads "Dark · Blue".
            listItem(
                "Theme",
                value = "${style.value.name} · ${accent.value.name}",
                showChevron = true,
                showDivider = false,
                onClick = { open(4) },
            )
        }
        titledSection("Support", null) {
            // The Support group gets open(10) as its navigation action rather than navigate
            // itself.
            supportGroup(supportViewModel, { open(10) }, context, settings, tokens)(this)
        }
        titledSection("Account", null) {
            listItem("Account", value = planLabel.value, showChevron = true, onClick = { open(6) })
            // Diagnostics is the section's last row, so its divider is off, while the Account row
            // above keeps the default.
            listItem("Diagnostics", subtitle = "Connection details and leak test", showChevron = true, showDivider = false, onClick = { open(7) })
        }
        titledSection("About", null) {
            AccountFooterContent(context, 1)
        }
    }
    // Confirm and dismiss both clear the flag, so the dialog closes either way.
    if (showMockLocationHelp.value) {
        // Drawn after the column so it overlays the page whenever the flag is true, whatever the
        // scroll position.
        AlertDialog(
            onDismissRequest = viewModel::dismissMockLocationHelp,
            title = { Text("Set QuaviLia as the mock location app") },
            text = {
                Text("Android only lets one app set your location. Turn on Developer options, open Select mock location app and choose QuaviLia.")
            },
            confirmButton = { TextButton(onClick = viewModel::dismissMockLocationHelp) { Text("OK") } },
        )
    }
}
