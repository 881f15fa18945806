package app.session

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import app.ui.Dimens
import app.ui.LocalThemeTokens
import app.ui.ThemeTokens
import app.ui2.listItem
import app.ui2.switchRow
import app.ui3.showSettingsScreen
import com.quavilia.android.domain.model.AppSettings
import com.quavilia.android.domain.model.SplitTunnelMode

/**
 * The split-tunnelling page (route split_tunnel): the mode, the installed apps to switch in or
 * out, and local network access (splitTunnelSubPage). The tunnel applies them on the next connect.
 */
@Composable
fun SplitTunnelScreen(onBack: () -> Unit, viewModel: AppListViewModel) {
    val tokens = LocalThemeTokens.current
    val settings = viewModel.settings.collectAsState()
    val apps = viewModel.appsFlow.collectAsState()
    val searchQuery = remember { mutableStateOf("") }
    val showSystemApps = remember { mutableStateOf(false) }
    val isBypass = settings.value.splitTunnelMode == SplitTunnelMode.BYPASS
    val selectedPackages = settings.value.splitTunnelApps
    // System apps stay hidden unless asked for; the search matches the name or the package.
    val query = searchQuery.value.trim()
    val visibleApps = (apps.value ?: emptyList()).filter { app ->
        (showSystemApps.value || !app.isSystem) &&
            (query.isEmpty() || app.label.contains(query, ignoreCase = true) || app.packageName.contains(query, ignoreCase = true))
    }
    // For example one chosen app reads "1 app", none "no apps".
    val selectionSummary = when (selectedPackages.size) {
        0 -> "no apps"
        1 -> "1 app"
        else -> "${selectedPackages.size} apps"
    }
    showSettingsScreen("Split tunnelling", onBack, actionLabel = "Back") { Column(Modifier.padding(top = Dimens.md), verticalArrangement = Arrangement.spacedBy(Dimens.md)) {
        splitTunnelSubPage(
            tokens, viewModel, isBypass, selectionSummary, searchQuery, settings, showSystemApps, apps, visibleApps, selectedPackages,
        )(this)
    } }
}

/** One row per app; tapping it switches the app in or out of the list. */
@Composable
internal fun AppToggleRows(visibleApps: List<AppItem>, selectedPackages: Set<String>, tokens: ThemeTokens, viewModel: AppListViewModel) {
    visibleApps.forEachIndexed { index, app ->
        listItem(
            app.label,
            subtitle = app.packageName,
            trailing = { Row { pvRowTrailingToggle(tokens, app.packageName in selectedPackages)(this) } },
            showDivider = index < visibleApps.lastIndex,
            onClick = { viewModel.toggleApp(app.packageName) },
        )
    }
}

/** Local network access stays open outside the tunnel while this is on. */
@Composable
internal fun LanAccessRow(viewModel: AppListViewModel, settings: State<AppSettings>) {
    switchRow(
        "Allow local network",
        settings.value.allowLanAccess,
        viewModel::setAllowLan,
        subtitle = "Printers, casting and NAS drives keep working while you're connected.",
        showDivider = false,
    )
}
