/*
 * Gathers the Locations tab's state from HomeViewModel flows and local saveable state, then
 * filters the server list with filterServers. The filter uses the trimmed lowercase query, the
 * chosen filter, favourites and measured latencies, and the results go to LocationsPage. Tapping a
 * server calls viewModel.connect and then onConnected.
 */
package app.locations

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.Dp
import app.ui.ConnectionLabels
import app.ui.ConnectionState
import app.ui.HostNameUtils
import app.ui.LocalThemeTokens
import app.ui.screens.LocationsPage
import app.ui.screens.ServerFilter
import app.ui.screens.filterServers
import com.quavilia.android.domain.model.ServerInfo
import home.HomeViewModel
import java.util.Locale

/**
 * The Locations tab of the main route. Tapping a row connects to it through the main view model
 * and then calls [onConnected].
 */
@Composable
fun LocationsTabContent(viewModel: HomeViewModel, onConnected: () -> Unit, contentPadding: Dp) {
    val context = LocalContext.current
    val tokens = LocalThemeTokens.current
    // Query and filter use rememberSaveable, so they survive configuration changes and process
    // recreation. The expanded row uses plain remember and starts with no row expanded.
    val query = rememberSaveable { mutableStateOf("") }
    val filter = rememberSaveable { mutableStateOf(ServerFilter.All) }
    val expandedId = remember { mutableStateOf<String?>(null) }
    val servers = viewModel.serverList.collectAsState()
    val favourites = viewModel.favorites.collectAsState()
    val measured = viewModel.latencyResults.collectAsState()
    // ServerListLoader raises this flag while the first list loads.
    val isLoading = viewModel.serversLoadingState.collectAsState()
    val showLatency = viewModel.latencyProbe.isRunning.collectAsState()
    val ui = viewModel.uiState.collectAsState()
    // The key is the State object, which does not change, so derivedStateOf follows each new
    // measured map. Hosts with a null latency are dropped and the rest are converted to Int, so
    // {a=42, b=null} gives {a=42}.
    val latencies: State<Map<String, Int>> = remember(measured) {
        derivedStateOf { measured.value.mapNotNull { (host, ms) -> ms?.let { host to it.toInt() } }.toMap() }
    }
    // Locale.UK lowercases the same way whatever the device locale is, so search matching does not
    // depend on it.
    val searchText = query.value.trim().lowercase(Locale.UK)
    val (dedicated, matches) = filterServers(servers.value, searchText, filter.value, favourites.value, measured.value)
    val connected = ConnectionLabels.toUiState(viewModel.connectionStatus.value, false) == ConnectionState.Connected
    Column(Modifier.fillMaxSize().padding(bottom = contentPadding)) {
        // The target hostname falls back to an empty string. The current server's hostname is
        // passed only while the connection maps to Connected; otherwise it is empty.
        LocationsPage(
            tokens, query, filter, viewModel, searchText, onConnected, matches, ArrayList(dedicated),
            ui.value.target?.hostname ?: "",
            favourites,
            if (connected) ui.value.server?.hostname ?: "" else "",
            expandedId, showLatency, latencies,
            { info: ServerInfo -> viewModel.connect(info); onConnected() },
            servers, isLoading, context,
        )
    }
}
