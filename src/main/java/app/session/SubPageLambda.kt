/*
 * Builds the split-tunnel page body as a ColumnScope lambda: a mode selector, a description or
 * status grid depending on the glass style, a search bar, the app list with a system-apps switch,
 * and a LAN access card. All state is hoisted. The caller owns the query, the system-apps flag,
 * visibleApps and selectedPackages. This lambda only renders them, writes the two mutable states
 * and sends choices to AppListViewModel.
 */
package app.session

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import app.ui.AppTypography
import app.ui.Dimens
import app.ui.TextStyles
import app.ui.ThemeColors
import app.ui.ThemeTokens
import app.ui2.Footnote
import app.ui2.LoadingPlaceholder
import app.ui2.SegmentedSelector
import app.ui2.SettingsCard
import app.ui3.DataRow
import app.ui3.SectionLabel
import app.ui3.BannerLevel as StatusTone
import app.ui4.StatGrid
import app.widgets.LinkButton
import app.ui.forms.searchBar
import com.quavilia.android.domain.model.AppSettings
import com.quavilia.android.domain.model.SplitTunnelMode

internal fun splitTunnelSubPage(
    tokens: ThemeTokens,
    viewModel: AppListViewModel,
    isBypass: Boolean,
    selectionSummary: String,
    searchQuery: MutableState<String>,
    settings: State<AppSettings>,
    showSystemApps: MutableState<Boolean>,
    apps: State<List<AppItem>?>,
    visibleApps: List<AppItem>,
    selectedPackages: Set<String>,
): @Composable ColumnScope.() -> Unit = {
    val options = listOf(
        SplitTunnelMode.BYPASS to (if (tokens.isGlass) "Bypass the VPN" else "BYPASS VPN"),
        SplitTunnelMode.ONLY to (if (tokens.isGlass) "Only use the VPN" else "VPN ONLY"),
    )
    val splitTunnelMode = settings.value.splitTunnelMode
    SegmentedSelector(
        options,
        splitTunnelMode,
        { mode: SplitTunnelMode -> viewModel.setSplitTunnelMode(mode) },
        mono = !tokens.isGlass,
    )

    if (tokens.isGlass) {
        Text(
            text = if (isBypass) {
                "Apps you switch on here connect directly, outside the tunnel. Everything else stays protected."
            } else {
                "Only the apps you switch on here use the tunnel. Everything else connects directly."
            },
            color = ThemeColors.Muted,
            style = TextStyles.Body.copy(fontSize = AppTypography.Label.fontSize),
        )
    } else {
        val modeRow = DataRow(if (isBypass) "BYPASSING" else "TUNNELLED", selectionSummary)
        // Allowed LAN access gets the Secure tone; blocked access passes null, so that cell has no
        // tone.
        val localBypassState = if (settings.value.allowLanAccess) "allowed" else "blocked"
        val lanTone = if (settings.value.allowLanAccess) StatusTone.Secure else null
        StatGrid(listOf(modeRow, DataRow("LOCAL NETWORK", localBypassState, lanTone)))
    }

    searchBar(
        searchQuery.value,
        { searchQuery.value = it },
        if (tokens.isGlass) "Search apps" else "App name or package",
        description = "Search apps",
    )

    Column {
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            SectionLabel(
                text = if (tokens.isGlass) {
                    "${if (isBypass) "Bypassing" else "Using the VPN"} \u00b7 $selectionSummary"
                } else {
                    "App"
                },
                modifier = Modifier.weight(1f),
            )
            LinkButton(
                if (showSystemApps.value) "Hide system apps" else "Show system apps",
                { showSystemApps.value = !showSystemApps.value },
                mono = !tokens.isGlass,
            )
        }
        Spacer(Modifier.height(Dimens.Small))
        // Null means the apps are still loading; an empty list counts as loaded and still draws
        // the card.
        if (apps.value == null) {
            LoadingPlaceholder()
        } else {
            SettingsCard(null, null) {
                AppToggleRows(visibleApps, selectedPackages, tokens, viewModel)
            }
        }
    }

    SettingsCard(null, null) {
        LanAccessRow(viewModel, settings)
    }
    Footnote("Changes apply the next time you connect.")
}
