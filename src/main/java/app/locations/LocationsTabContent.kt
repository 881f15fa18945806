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
import com.quavilia.android.domain.model.ServerInfo
import home.HomeViewModel
import java.util.Locale

/**
 * The search rule of the Locations list. [query] is trimmed and lower-cased already; an empty
 * query matches every server. Title, hostname and country name match on a substring, the
 * country code only as a whole.
 */
fun matchesQuery(info: ServerInfo, query: String): Boolean =
    query.isEmpty() ||
        info.title.lowercase(Locale.UK).contains(query) ||
        info.hostname.lowercase(Locale.UK).contains(query) ||
        HostNameUtils.countryNameFor(info.countryCode).lowercase(Locale.UK).contains(query) ||
        info.countryCode.lowercase(Locale.UK) == query

/**
 * The rows the list shows: first the matching dedicated servers, then the matching shared servers
 * that pass [filter], fastest first (servers with no latency last, ties by title).
 */
fun filterServers(
    servers: List<ServerInfo>,
    query: String,
    filter: ServerFilter,
    favourites: Set<String>,
    latencies: Map<String, Long?>,
): Pair<List<ServerInfo>, List<ServerInfo>> {
    val dedicated = servers.filter { it.isDedicated && matchesQuery(it, query) }
    val sorted = servers.filter { !it.isDedicated && matchesQuery(it, query) }
        .sortedWith(compareBy<ServerInfo>({ latencies[it.hostname] ?: Long.MAX_VALUE }, { it.title }))
    val matches = when (filter) {
        ServerFilter.All -> sorted
        ServerFilter.Standard -> sorted.filter { !HostNameUtils.isHostAddress(it.title, it.hostname, it.isDedicated) }
        ServerFilter.Direct -> sorted.filter { HostNameUtils.isHostAddress(it.title, it.hostname, it.isDedicated) }
        // The VLESS servers have their own view.
        ServerFilter.Vless -> emptyList()
        ServerFilter.Favourites -> (dedicated + sorted).filter { favourites.contains(it.hostname) }
        ServerFilter.Dedicated -> dedicated
    }
    return dedicated to matches
}

/**
 * The Locations tab of the main route. Tapping a row connects to it through the main view model
 * and then calls [onConnected].
 */
@Composable
fun LocationsTabContent(viewModel: HomeViewModel, onConnected: () -> Unit, contentPadding: Dp) {
    val context = LocalContext.current
    val t = LocalThemeTokens.current
    val query = rememberSaveable { mutableStateOf("") }
    val filter = rememberSaveable { mutableStateOf(ServerFilter.All) }
    val expandedId = remember { mutableStateOf<String?>(null) }
    val servers = viewModel.serverList.collectAsState()
    val favourites = viewModel.favorites.collectAsState()
    val measured = viewModel.latencyResults.collectAsState()
    // ServerListLoader raises this flag while the first list loads.
    val isLoading = viewModel.permissionGrantedState.collectAsState()
    val showLatency = viewModel.latencyProbe.isRunning.collectAsState()
    val ui = viewModel.uiState.collectAsState()
    val latencies: State<Map<String, Int>> = remember(measured) {
        derivedStateOf { measured.value.mapNotNull { (host, ms) -> ms?.let { host to it.toInt() } }.toMap() }
    }
    val hostname = query.value.trim().lowercase(Locale.UK)
    val (dedicated, matches) = filterServers(servers.value, hostname, filter.value, favourites.value, measured.value)
    val connected = ConnectionLabels.toUiState(viewModel.connectionStatus.value, false) == ConnectionState.Connected
    Column(Modifier.fillMaxSize().padding(bottom = contentPadding)) {
        LocationsPage(
            t, query, filter, viewModel, hostname, onConnected, matches, ArrayList(dedicated),
            ui.value.target?.hostname ?: "",
            favourites,
            if (connected) ui.value.server?.hostname ?: "" else "",
            expandedId, showLatency, latencies,
            { info: ServerInfo -> viewModel.connect(info); onConnected() },
            servers, isLoading, context,
        )
    }
}
