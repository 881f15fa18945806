/*
 * Builds the locations screen inside PVPage: a title, a search bar, filter chips, and then a body
 * chosen from the selected filter and the load state. All state arrives as Compose State or
 * MutableState holders, so the search field and chips write straight into query and filter, and
 * the next recomposition redraws from the new values. The caller passes matches and
 * dedicatedServers already filtered; this code only decides which empty state or list layout to
 * show. The theme's isGlass flag switches the wording and the chip row style, and decides whether
 * dedicated IPs get their own section or are merged into the list. Row taps, favourite toggles and
 * hostname copies go to onSelect, the view model and copyHostname.
 */
package app.ui.screens

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.layout
import androidx.compose.ui.semantics.LiveRegionMode
import androidx.compose.ui.semantics.liveRegion
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import home.HomeViewModel as MainViewModel
import app.ui.Dimens
import app.ui.TextStyles
import app.ui.ThemeColors
import app.ui.ThemeTokens
import app.ui2.titleHeader
import app.ui.components.GlassChipRow
import app.ui.components.ServerListHeader
import app.ui.components.ServerRow
import app.ui.forms.searchBar
import app.ui3.SectionHeader
import com.quavilia.android.domain.model.ServerInfo
import com.quavilia.flutter.app.R

/**
 * Locations page: header, search, filter chips, server lists and empty states.
 */
@Composable
fun LocationsPage(
    theme: ThemeTokens,
    query: MutableState<String>,
    filter: MutableState<ServerFilter>,
    vm: MainViewModel,
    hostname: String,
    onBack: () -> Unit,
    matches: List<ServerInfo>,
    dedicatedServers: ArrayList<ServerInfo>,
    selectedId: String,
    favourites: State<Set<String>>,
    connectedId: String,
    expandedId: MutableState<String?>,
    showLatency: State<Boolean>,
    latencies: State<Map<String, Int>>,
    onSelect: (ServerInfo) -> Unit,
    servers: State<List<ServerInfo>>,
    isLoading: State<Boolean>,
    context: Context,
) {
    PVPage {
        val glass = theme.isGlass
        // Only non-dedicated servers are counted, so 40 servers with 3 dedicated gives the
        // subtitle "37 locations". An empty list gives no subtitle at all rather than "0
        // locations".
        val locCount = servers.value.count { !it.isDedicated }
        titleHeader(
            title = if (glass) "Locations" else "Servers",
            subtitle = if (servers.value.isEmpty()) null else "$locCount locations"
        )
        Spacer(Modifier.height(Dimens.lg))
        // The callback is remembered per MutableState instance, so searchBar gets the same
        // lambda on every recomposition.
        searchBar(
            query = query.value,
            onQueryChange = remember(query) { { v: String -> query.value = v } },
            placeholder = if (glass) "Where to?" else "City, country or hostname",
            description = "Search locations",
        )
        Spacer(Modifier.height(Dimens.md))

        // ── Filter chips ─────────────────────────────────────
        val visibleFilters =
            ServerFilter.entries.filter { it != ServerFilter.Vless || vm.uiState.value.stealthAvailable }

        // Before this, the Vless chip is dropped unless the view model's uiState reports stealth
        // as available. Each remaining filter is then paired with its label, and the glass design
        // uses glassLabel instead.
        val options = visibleFilters.map {
            it to (if (glass) it.glassLabel else it.label)
        }
        if (glass) GlassChipRow(
            options = options,
            selected = filter.value,
            onSelect = remember(filter) { { v: ServerFilter -> filter.value = v } },
            modifier = Modifier.layout { measurable, constraints ->
                // Measured wider by the edge padding on both sides, then shifted back, so the chips'
                // glow is not clipped.
                val extra = Dimens.sm.roundToPx() * 2
                // For example, if Dimens.sm rounds to 8 px and the maximum width is 360 px, extra
                // is 16. The chips are then measured with up to 376 px, the layout still reports
                // 360 px, and the chips are placed at x = -8, so they overhang 8 px on each side.
                // minWidth is raised too, so the row is never narrower than the widened space.
                val placeable = measurable.measure(constraints.copy(minWidth = constraints.minWidth + extra, maxWidth = constraints.maxWidth + extra))
                layout(constraints.maxWidth, placeable.height) { placeable.place(-extra / 2, 0) }
            },
            contentPadding = PaddingValues(2.dp),
        ) else Row(Modifier.fillMaxWidth()) {
            // The classic design uses a single-select, horizontally scrollable ChipRow with the
            // same remembered setter as the glass row, so both designs update the same filter
            // state.
            ChipRow(
                options = options, selected = filter.value,
                onSelect = remember(filter) { { v: ServerFilter -> filter.value = v } },
                scrollable = true,
                multi = false,
            )
        }

        Spacer(Modifier.height(Dimens.lg))

        // The Vless filter replaces the whole body below the chips. The explainer, latency bar and
        // server lists are not drawn, and the current query text is handed to the stealth view
        // instead.
        if (filter.value == ServerFilter.Vless) {
            // Vless servers have their own view
            showStealthServers(vm, hostname, query.value, onBack)
        } else {

            // ── For "Direct" show explainer ──────────────────────
            if (filter.value == ServerFilter.Direct) {
                // The Direct explainer sits above the normal list rather than replacing it, so the
                // Direct matches still appear below it.
                showInfoScreen(
                    "What are Direct servers?",
                    "DIRECT SERVERS",
                    "Direct servers connect straight to the server's IP address, so your phone never has to look up a hostname. Use one if your network blocks or interferes with DNS, or if a standard server won't connect. You get the same WireGuard encryption either way."
                )
                Spacer(Modifier.height(Dimens.lg))
            }

            // ── Latency bar ──────────────────────────────────
            if (showLatency.value && servers.value.isNotEmpty()) {
                // The latency row appears only while showLatency is true and some servers exist.
                // The polite live region lets accessibility services announce the text without
                // interrupting what they are already reading.
                Row(
                    modifier = Modifier.semantics { liveRegion = LiveRegionMode.Polite },
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(16.dp),
                        color = theme.palette.accent,
                        strokeWidth = 2.dp,
                        trackColor = ThemeColors.track,
                    )
                    Spacer(Modifier.width(Dimens.sm))
                    Text(
                        if (glass) "Measuring latency to find your fastest servers…"
                        else "MEASURING LATENCY…",
                        color = ThemeColors.Muted,
                        style = if (glass) TextStyles.bodySmall else TextStyles.caption,
                    )
                }
                Spacer(Modifier.height(Dimens.md))
            }

            // ── Content or empty states ──────────────────────
            when {
                // The branches are checked in order and the first true one wins. An empty server
                // list while loading shows five skeleton rows. Once loading ends and the list is
                // still empty, the next branch treats it as a failed load and offers a retry
                // through reloadServers.
                servers.value.isEmpty() && isLoading.value -> {
                    Text("Loading locations…", color = ThemeColors.Muted, style = TextStyles.bodySmall)
                    Spacer(Modifier.height(Dimens.md))
                    ServerSkeleton(5)
                }

                servers.value.isEmpty() -> {
                    EmptyState(
                        icon = R.drawable.pv_ic_locations_globe,
                        heading = "Locations didn't load",
                        body = "Check your connection, then try again.",
                        actionLabel = "Try again",
                        onAction = remember(vm) { { vm.reloadServers() } }
                    )
                }

                // Every branch from here on runs only when servers exist. This check depends on
                // hostname being non-empty, and it comes before the favourites and dedicated
                // checks, so an empty search result shows the search message even under those
                // filters.
                matches.isEmpty() && hostname.isNotEmpty() -> {
                    EmptyState(
                        icon = R.drawable.pv_ic_search,
                        heading = "No matches",
                        body = "Nothing matches “${query.value}”. Try a city, a country or a hostname."
                    )
                }

                // This action sets filter back to All, which recomposes the page with the All
                // list. It is remembered per filter holder, so the lambda stays the same across
                // recompositions.
                matches.isEmpty() && filter.value == ServerFilter.Favourites -> {
                    EmptyState(
                        icon = R.drawable.pv_ic_star,
                        heading = "No favourites yet",
                        body = "Press and hold any location to add it to your favourites.",
                        actionLabel = "Browse all locations",
                        onAction = remember(filter) { { filter.value = ServerFilter.All } }
                    )
                }

                // This branch has no action button, because the list can only fill once a
                // dedicated IP is added to the account.
                matches.isEmpty() && filter.value == ServerFilter.Dedicated -> {
                    EmptyState(
                        icon = R.drawable.pv_ic_dedicated_ip_pin,
                        heading = "No dedicated IP on this account",
                        body = "A dedicated IP is an address only you use. When one is added " +
                            "to your account it appears here, pinned first."
                    )
                }

                // This is the fallback for any other filter whose matches are empty. It offers the
                // same switch back to All.
                matches.isEmpty() -> {
                    EmptyState(
                        icon = R.drawable.pv_ic_locations_globe,
                        heading = "Nothing here yet",
                        body = "No locations in this list right now.",
                        actionLabel = "Browse all locations",
                        onAction = remember(filter) { { filter.value = ServerFilter.All } }
                    )
                }

                else -> {
                    // Dedicated IPs section (glass design, "All" filter, only if they exist)
                    if (filter.value == ServerFilter.All && dedicatedServers.isNotEmpty() && glass) {
                        // This section appears only in the glass design, under the All filter,
                        // when at least one dedicated server exists. Each row's callbacks are
                        // remembered per server, so a row keeps the same lambdas while its info is
                        // unchanged.
                        SectionHeader(label = "Your dedicated IP")
                        Spacer(Modifier.height(Dimens.sm))
                        Column(verticalArrangement = Arrangement.spacedBy(Dimens.sm)) {
                            dedicatedServers.forEach { info ->
                                ServerRow(
                                    locationRowModel(
                                        selectedId, connectedId, favourites, expandedId,
                                        showLatency, latencies, info
                                    ),
                                    remember(onSelect, info) { { onSelect(info) } },
                                    remember(vm, info) { { vm.toggleFavourite(info.hostname) } },
                                    remember(context, info) { { copyHostname(context, info) } },
                                )
                            }
                        }
                        Spacer(Modifier.height(Dimens.xl))
                    }

                    // All servers list
                    if (glass) {
                        // Only the All filter gets the "All locations" heading. Every other filter
                        // passes null and renders its rows without a title.
                        val titleText = if (filter.value == ServerFilter.All) "All locations" else null

                        // Each match becomes a ServerRow whose model comes from locationRowModel,
                        // fed the same selection, favourite, expansion and latency holders as the
                        // dedicated section. That keeps the two lists' highlighting consistent.
                        SectionLabel(
                            title = titleText,
                            content = {
                                matches.forEach { info ->
                                    ServerRow(
                                        locationRowModel(
                                            selectedId, connectedId, favourites, expandedId,
                                            showLatency, latencies, info
                                        ),
                                        { onSelect(info) },
                                        { vm.toggleFavourite(info.hostname) },
                                        { copyHostname(context, info) },
                                    )
                                }
                            }
                        )
                    } else {
                        ServerListHeader()
                        val listed =
                            if (filter.value == ServerFilter.All) dedicatedServers + matches else matches
                        // In the classic design under All, dedicated servers are put ahead of
                        // matches in one card, so 2 dedicated and 30 matches give 32 rows with the
                        // dedicated ones first. The row-model factory is rebuilt only when
                        // selectedId, connectedId or one of the holder instances changes.
                        LocationCard(
                            listed,
                            remember(selectedId, favourites, connectedId, expandedId, showLatency, latencies) {
                                { info: ServerInfo ->
                                    locationRowModel(
                                        selectedId, connectedId, favourites, expandedId,
                                        showLatency, latencies, info
                                    )
                                }
                            },
                            onSelect,
                            remember(vm) { vm::toggleFavourite },
                        )
                        ListDivider(0f)
                    }

                    Spacer(Modifier.height(Dimens.md))
                    // This hint appears below the list in both designs, and only in this branch,
                    // when at least one row is shown.
                    Text(
                        "Press and hold a location to favourite it or copy its hostname.",
                        color = ThemeColors.textMuted,
                        style = TextStyles.labelSmall,
                    )
                }
            }
        }
    }
}
