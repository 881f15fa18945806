/*
 * Compose screens for choosing a VPN server. One list holds WireGuard servers and another holds
 * VLESS ("Stealth") servers grouped by protocol. showServerPicker collects the view model's flows,
 * narrows the servers by search text and the chosen ServerFilter, and draws them through
 * showServerRows with row models from buildServerItem. When the Vless filter is selected it hands
 * off to showStealthServers, which groups the matching stealth servers per ProtocolType and draws
 * each group with showStealthServerRows. Both lists sort by measured latency, with unmeasured
 * servers last, and a row click asks the view model to connect and then calls onConnecting.
 */
package app.ui.screens

import android.content.Context
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import home.HomeViewModel as MainViewModel
import app.vpn.core.TransportInfo as StealthStatus
import app.ui.AppTypography
import app.ui.ConnectionLabels
import app.ui.ConnectionState
import app.ui.Dimens
import app.ui.HostNameUtils
import app.ui.ThemeColors
import app.ui.ThemeTokens
import app.ui.LocalThemeTokens
import app.ui.components.ServerRow
import app.ui.components.serverFilterRow
import app.ui.components.serverListHeader
import app.ui.forms.searchBar
import com.quavilia.android.stealth.ConnectionType as ProtocolType
import app.ui2.loadingIndicator
import app.ui2.sectionCard
import app.ui2.showEmptyMessage
import app.ui2.surfaceSection
import app.ui2.rowDivider
import app.ui3.LocationRowModel
import app.ui3.screenContainer
import com.quavilia.android.domain.model.ServerInfo
import com.quavilia.android.stealth.StealthServer
import com.quavilia.flutter.app.R
import java.util.Locale

/**
 * Draws the subtitle above the title, as an accent section label, and the body as a secondary
 * caption inside a section padded by Dimens.spacingLarge.
 */
@Composable
fun showInfoScreen(title: String, subtitle: String, body: String) {
    val theme = LocalThemeTokens.current
    surfaceSection(padding = Dimens.spacingLarge) {
        Text(subtitle, color = theme.palette.accent, style = AppTypography.sectionLabel)
        Text(title)
        Text(body, color = ThemeColors.textSecondary, style = AppTypography.caption)
    }
}


@Composable
fun showServerPicker(
    viewModel: MainViewModel,
    onConnecting: () -> Unit,
    maxWidth: Float
) {
    val theme = LocalThemeTokens.current
    val context = LocalContext.current

    val servers = viewModel.servers.collectAsState()
    val isRefreshing = viewModel.isRefreshing.collectAsState()
    val favorites = viewModel.favoriteHostnames.collectAsState()
    val latencies = viewModel.latencies.collectAsState()
    val isTesting = viewModel.isTestingLatency.collectAsState()
    val connectionState by viewModel.connectionState.collectAsState()
    val connectedServer by viewModel.connectedServer.collectAsState()
    val stealthState = viewModel.stealthState.collectAsState()

    // rememberSaveable keeps the search text and the selected filter across configuration changes
    // and process restore, so they are not reset on rotation.
    var query by rememberSaveable { mutableStateOf("") }
    var filter by rememberSaveable { mutableStateOf(ServerFilter.All) }

    // Keyed on the list size, so latencies are tested on first composition and whenever the number
    // of servers changes. A list whose entries change but whose size stays the same does not start
    // a new test.
    LaunchedEffect(servers.value.size) {
        viewModel.testLatencies()
    }
    // Runs each time the filter changes, so stealth servers are loaded again every time the user
    // switches to Vless. Switching away loads nothing.
    LaunchedEffect(filter) {
        if (filter == ServerFilter.Vless) viewModel.loadStealthServers()
    }

    // Looked up again only when the latencies or the server list change
    val fastestHostname = remember(latencies.value, servers.value) {
        // fastestServer() is read from the view model itself. The remember keys only decide when
        // it is read again.
        viewModel.fastestServer()?.hostname
    }
    // Stays null unless the mapped UI state is Connected, so while connecting or disconnecting no
    // WireGuard row is marked connected.
    val connectedHostname =
        if (ConnectionLabels.toUiState(connectionState, false) == ConnectionState.Connected) {
            connectedServer?.hostname
        } else {
            null
        }

    // Normalized once per composition. This form goes to showStealthServers for matching, while
    // the raw text is passed along for the "No matches" message.
    val normalizedQuery = query.trim().lowercase(Locale.UK)
    // A blank query matches every server. Otherwise it is a case-insensitive substring match on
    // title or hostname.
    val matchesQuery: (ServerInfo) -> Boolean = { server ->
        normalizedQuery.isEmpty() ||
            server.title.lowercase(Locale.UK).contains(normalizedQuery) ||
            server.hostname.lowercase(Locale.UK).contains(normalizedQuery)
    }
    // Dedicated servers keep the order they have in the list and are not sorted by latency.
    val dedicatedServers = servers.value.filter { it.isDedicated && matchesQuery(it) }
    val sharedServers = servers.value.filter { !it.isDedicated && matchesQuery(it) }
    // Servers sort by latency, ascending. A missing key or a null value counts as Long.MAX_VALUE,
    // so unmeasured servers go last, and ties sort by title. For example, Berlin 40 ms, Amsterdam
    // 40 ms and Oslo untested come out as Amsterdam, Berlin, Oslo.
    val sortedServers = sharedServers.sortedWith(
        compareBy<ServerInfo>({ latencies.value[it.hostname] ?: Long.MAX_VALUE }, { it.title })
    )

    // Standard and Direct split the shared list in two using the same isHostAddress test.
    // Favourites puts dedicated servers before the sorted shared ones and keeps only favourite
    // hostnames.
    val visibleServers = when (filter) {
        ServerFilter.All -> sortedServers
        ServerFilter.Standard -> sortedServers.filter {
            !HostNameUtils.isHostAddress(it.title, it.hostname, it.isDedicated)
        }
        ServerFilter.Direct -> sortedServers.filter {
            HostNameUtils.isHostAddress(it.title, it.hostname, it.isDedicated)
        }
        // VLESS servers are listed by showStealthServers instead
        ServerFilter.Vless -> emptyList()
        ServerFilter.Favourites -> (dedicatedServers + sortedServers).filter {
            favorites.value.contains(it.hostname)
        }
        ServerFilter.Dedicated -> dedicatedServers
    }

    // Starts the connection first, then lets the caller react, for example by leaving this screen.
    val onServerClick: (ServerInfo) -> Unit = { server ->
        viewModel.connect(server)
        onConnecting()
    }

    screenContainer(maxWidth = maxWidth.dp) {
        searchBar(query, { query = it }, "Search locations", description = "Search locations")
        serverFilterRow(selected = filter, onSelect = { filter = it })
        if (filter == ServerFilter.Vless) {
            showStealthServers(viewModel, normalizedQuery, query, onConnecting)
        } else {
            val rowModel: (ServerInfo) -> LocationRowModel = {
                buildServerItem(connectedHostname, fastestHostname, stealthState, latencies, isTesting, favorites, it)
            }
            val onFavoriteToggle: (ServerInfo) -> Unit = { viewModel.toggleFavorite(it.hostname) }
            // For All, visibleServers holds only shared servers, so the dedicated ones are drawn
            // first, above them.
            if (filter == ServerFilter.All) {
                showServerRows(dedicatedServers, rowModel, onServerClick, onFavoriteToggle)
            }
            showServerRows(visibleServers, rowModel, onServerClick, onFavoriteToggle)
        }
    }
}

/**
 * Draws one ServerRow per server. Glass themes get horizontal padding and no dividers. Other
 * themes get a divider between rows but none after the last, so three servers get dividers after
 * rows 0 and 1.
 */
@Composable
fun showServerRows(
    serversList: List<ServerInfo>,
    rowModel: (ServerInfo) -> LocationRowModel,
    onServerClick: (ServerInfo) -> Unit,
    onFavoriteToggle: (ServerInfo) -> Unit
) {
    val theme = LocalThemeTokens.current
    val context = LocalContext.current

    serversList.forEachIndexed { index, server ->
        ServerRow(
            model = rowModel(server),
            onClick = { onServerClick(server) },
            onToggleFavourite = { onFavoriteToggle(server) },
            onCopyHostname = { copyHostname(context, server) },
            modifier = if (theme.isGlass) Modifier.padding(horizontal = Dimens.spacingMedium) else Modifier,
        )
        if (!theme.isGlass && index < serversList.lastIndex) rowDivider(0.dp)
    }
}


/**
 * Shows the VLESS explanation card and then a loading, empty, no-match or grouped list state. The
 * query is matched against several server fields, and rows are grouped in ProtocolType declaration
 * order.
 */
@Composable
fun showStealthServers(
    viewModel: MainViewModel,
    query: String,
    searchQuery: String,
    onConnecting: () -> Unit
) {
    val theme = LocalThemeTokens.current
    val context = LocalContext.current
    val servers by viewModel.stealthServers.collectAsState()
    val isLoading by viewModel.isLoadingStealthServers.collectAsState()
    val latencyResults = viewModel.stealthLatencies.collectAsState()
    val stealthState by viewModel.stealthState.collectAsState()
    val connectionState by viewModel.connectionState.collectAsState()
    // Same rule as the WireGuard list, but the connected row is found by the stealth server id in
    // stealthState rather than by hostname.
    val connectedId =
        if (ConnectionLabels.toUiState(connectionState, false) == ConnectionState.Connected) {
            stealthState?.stealthServer?.id
        } else {
            null
        }

    // The explanation card is shown in every state, including while loading and when the list is
    // empty.
    showInfoScreen(
        title = "What are VLESS servers?",
        subtitle = "VLESS SERVERS",
        body = "VLESS is the protocol behind Stealth. It makes your VPN look like ordinary HTTPS traffic, so it works on networks that block WireGuard, such as some hotels, offices, schools and countries. Servers are grouped by how they disguise the connection. Pick one to connect to it directly, or leave Protocol on Auto and the app switches to VLESS by itself when it needs to."
    )
    Spacer(Modifier.height(Dimens.spacingLarge))

    // query is expected to be trimmed and lowercased already
    val matchingServers = servers.filter { server ->
        if (query.isEmpty()) return@filter true
        // Hostname, name, country and location label match by substring, but the normalized
        // country code and the protocol name must equal the query. For example, "cdn" matches
        // every CDN server, while "cd" matches only through the other fields.
        server.hostname.lowercase(Locale.UK).contains(query) ||
            server.name.lowercase(Locale.UK).contains(query) ||
            server.country.lowercase(Locale.UK).contains(query) ||
            stealthServerLabel(server).lowercase(Locale.UK).contains(query) ||
            StealthServer.normalizeCountryCode(server.countryCode).lowercase(Locale.UK) == query ||
            getProtocolName(server.connectionType).lowercase(Locale.UK) == query
    }
    // The spinner appears only while the list is still empty, so a reload keeps the earlier list
    // on screen. An empty list with no load running offers a retry that calls loadStealthServers
    // again.
    if (servers.isEmpty() && isLoading) {
        loadingIndicator()
    } else if (servers.isEmpty()) {
        showEmptyMessage(
            R.drawable.pv_ic_locations_globe,
            "No VLESS servers",
            "None are available on your account right now, or the list didn't load.",
            actionLabel = "Try again",
            onAction = { viewModel.loadStealthServers() }
        )
    } else if (matchingServers.isEmpty()) {
        showEmptyMessage(
            R.drawable.pv_ic_search,
            "No matches",
            "No VLESS server matches \u201c$searchQuery\u201d."
        )
    } else {
        // One group per protocol type, empty groups left out
        val groups = ProtocolType.entries.mapNotNull { type ->
            val group = matchingServers
                .filter { it.connectionType == type }
                .sortedWith(compareBy<StealthServer>({ latencyResults.value[it.id]?.takeIf { ms -> ms >= 0L } ?: Long.MAX_VALUE }, { it.name }))
            if (group.isEmpty()) null else type to group
        }
        if (!theme.isGlass) {
            serverListHeader()
        }
        // In glass themes each group becomes a card titled with the protocol name, with spacing
        // between cards but not after the last. Other themes get a header such as "REALITY · 3",
        // the protocol description, and dividers framing the rows.
        groups.forEachIndexed { index, (type, group) ->
            if (theme.isGlass) {
                sectionCard(getProtocolName(type), null) {
                    showStealthServerRows(viewModel, onConnecting, context, theme, connectedId, latencyResults, group)
                }
                if (index < groups.lastIndex) {
                    Spacer(Modifier.height(Dimens.sectionSpacing))
                }
            } else {
                // The first group sits closer to the list header than the gaps between later
                // groups.
                Spacer(Modifier.height(if (index == 0) Dimens.spacingMedium else Dimens.spacingLarge))
                Text(
                    "${getProtocolName(type).uppercase(Locale.UK)} · ${group.size}",
                    Modifier.padding(horizontal = Dimens.contentPadding),
                    color = theme.palette.accent,
                    style = AppTypography.sectionLabel
                )
                Spacer(Modifier.height(Dimens.spacingSmall))
                Text(
                    getProtocolDescription(type),
                    Modifier.padding(horizontal = Dimens.contentPadding),
                    color = ThemeColors.textSecondary,
                    style = AppTypography.caption
                )
                Spacer(Modifier.height(Dimens.spacingMedium))
                rowDivider(0.dp)
                showStealthServerRows(viewModel, onConnecting, context, theme, connectedId, latencyResults, group)
                rowDivider(0.dp)
            }
        }
        // The footer hint appears only when at least one server row is shown.
        Spacer(Modifier.height(Dimens.footerSpacing))
        Text(
            "Press and hold a server to copy its hostname. If the one you pick is blocked, the app tries other VLESS servers when Try the next server automatically is on.",
            color = ThemeColors.textSecondary,
            style = AppTypography.caption
        )
    }
}

/**
 * Turns the normalized country code into a country name and falls back to the city when no name is
 * found. The result is blank when both are blank.
 */
fun stealthServerLabel(server: StealthServer): String {
    val country = HostNameUtils.countryNameFor(StealthServer.normalizeCountryCode(server.countryCode))
    if (country.isBlank()) {
        return server.city
    }
    return country
}

@Composable
fun showStealthServerRows(
    viewModel: MainViewModel,
    onConnecting: () -> Unit,
    context: Context,
    theme: ThemeTokens,
    connectedId: String?,
    latencyResults: State<Map<String, Long>>,
    servers: List<StealthServer>
) {
    // Titles use the hostname, or the name when the hostname is blank. Copying uses the hostname,
    // or the IP when the hostname is blank.
    servers.forEachIndexed { index, server ->
        val title = server.hostname.ifBlank { server.name }
        // Servers sharing a title get their location and address in the subtitle
        val hasDuplicateTitle = servers.count { it.hostname.ifBlank { it.name } == title } > 1
        // A null value means no result yet, a negative value means tested but not reached, and
        // zero or more is a latency in ms.
        val latency = latencyResults.value[server.id]
        // Connected wins over "not answering", and a duplicated title wins over the plain label.
        // The plain label falls back to the connection type's display name when it is blank.
        val subtitle = when {
            server.id == connectedId ->
                "Connected · Stealth · ${server.connectionType.label}"
            latency != null && latency < 0L -> "Not answering from this network"
            hasDuplicateTitle ->
                listOf(stealthServerLabel(server), server.country.ifBlank { server.ip })
                    .filterNot { it.isBlank() }
                    .joinToString(" · ")
            else -> stealthServerLabel(server).ifBlank { server.connectionType.displayName }
        }
        // The id is prefixed with "vless:" so it differs from the bare hostnames buildServerItem
        // uses as ids. Only non-negative latencies are passed on. The sixth argument is true
        // whenever no result exists, and favouriting is turned off with false flags and a no-op
        // toggle.
        ServerRow(
            model = LocationRowModel(
                "vless:${server.id}",
                HostNameUtils.normalizeHostname(StealthServer.normalizeCountryCode(server.countryCode)),
                title,
                subtitle,
                if (latency != null && latency >= 0L) latency else null,
                latency == null,
                server.id == connectedId,
                false,
                false,
                server.hostname.ifBlank { server.ip }
            ),
            onClick = {
                viewModel.connectStealth(server)
                onConnecting()
            },
            onToggleFavourite = {},
            onCopyHostname = { copyHostname(context, server.hostname.ifBlank { server.ip }) },
            modifier = if (theme.isGlass) Modifier.padding(horizontal = Dimens.spacingMedium) else Modifier,
        )
        if (!theme.isGlass && index < servers.lastIndex) {
            rowDivider(0.dp)
        }
    }
}

/**
 * Builds the row model for one WireGuard server from state already collected by showServerPicker.
 * It reads .value, so it takes the current snapshot each time it is called.
 */
fun buildServerItem(
    connectedHostname: String?,
    fastestHostname: String?,
    stealthState: State<StealthStatus?>,
    latencies: State<Map<String, Long?>>,
    isTesting: State<Boolean>,
    favorites: State<Set<String>>,
    info: ServerInfo
): LocationRowModel {
    val isConnected = info.hostname == connectedHostname
    val subtitle = when {
        // The Stealth label is used whenever stealthState carries a stealth server. Otherwise the
        // connected protocol is shown as WireGuard.
        isConnected -> {
            val protocol = stealthState.value?.stealthServer?.let { "Stealth · ${it.connectionType.label}" } ?: "WireGuard"
            "Connected · $protocol"
        }
        // Dedicated servers show their IP, or their hostname when there is no IP, followed by
        // "Your dedicated IP".
        info.isDedicated ->
            listOfNotNull(info.ip ?: info.hostname, "Your dedicated IP").joinToString(" · ")
        // "Fastest" is checked before the direct-address test, so a fastest direct server shows
        // "Fastest for you". The last case shows the country name, or "WireGuard" when the name is
        // blank.
        info.hostname == fastestHostname -> "Fastest for you"
        HostNameUtils.isHostAddress(info.title, info.hostname, info.isDedicated) -> "Direct · no DNS lookup"
        else -> HostNameUtils.countryNameFor(info.countryCode).ifBlank { "WireGuard" }
    }
    // The testing flag is set only while a latency test runs and this hostname has no result yet.
    return LocationRowModel(
        info.hostname,
        HostNameUtils.normalizeHostname(info.countryCode),
        HostNameUtils.cleanTitle(info.title),
        subtitle,
        latencies.value[info.hostname],
        isTesting.value && latencies.value[info.hostname] == null,
        isConnected,
        info.isDedicated,
        favorites.value.contains(info.hostname),
        info.hostname
    )
}


/**
 * The when covers every ProtocolType, so a new entry will not compile until it has a description
 * here.
 */
fun getProtocolDescription(type: ProtocolType): String {
    return when (type) {
        ProtocolType.REALITY -> "Looks like a normal visit to a big HTTPS website. The fastest, so try these first."
        ProtocolType.XHTTP -> "Reality carried as ordinary web requests. Good where long connections get cut off."
        ProtocolType.CDN -> "Goes through a CDN, so the network never sees the server's own address. For the strictest networks; a little slower."
        ProtocolType.REALITY_VISION -> "Reality with the Vision flow on port 443. Another option when the others are blocked."
    }
}

/**
 * These names title the groups and are the exact words the VLESS search matches. For example,
 * "vision" finds REALITY_VISION servers.
 */
fun getProtocolName(type: ProtocolType): String {
    return when (type) {
        ProtocolType.REALITY -> "Reality"
        ProtocolType.XHTTP -> "xHTTP"
        ProtocolType.CDN -> "CDN"
        ProtocolType.REALITY_VISION -> "Vision"
    }
}
