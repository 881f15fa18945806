package app.ui.screens

import app.ui.HostNameUtils
import com.quavilia.android.domain.model.ServerInfo
import java.util.Locale

/** The filter chips of the Locations list, in the order they show. */
enum class ServerFilter(val label: String, val glassLabel: String) {
    All("ALL", "All"),
    Standard("STANDARD", "Standard"),
    Direct("DIRECT", "Direct"),
    Vless("VLESS", "VLESS"),
    Favourites("FAVOURITES", "Favourites"),
    Dedicated("DEDICATED", "Dedicated"),
}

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
