/*
 * Holds every value the Home screen renders in one immutable snapshot, with two derived helpers:
 * one for the server label and one for offline status.
 */
package app.compose

import app.ui.ConnectionState
import app.ui.HostNameUtils
import app.compose.HomeUi as HomeUiState
import app.vpn.core.ConnectionEvent as LogLine
import com.quavilia.android.domain.model.ServerInfo

/**
 * Everything the Home screen needs to render.
 */
data class HomeModel(
    val ui: HomeUiState,
    val server: ServerInfo?,
    val latencyMs: Long?,
    val isFastest: Boolean,
    val throughput: Throughput,
    val seconds: Long,
    val log: List<LogLine>,
    val connectStartedAt: Long,
) {
    /** Sanitised, human server name, or a generic fallback. */
    fun serverName(): String =
        server?.title?.let(HostNameUtils::cleanTitle) ?: "your server"

    /**
     * True only with no network while the tunnel is down, reconnecting or in error; a Connected
     * state without network is not reported offline.
     */
    val isOffline: Boolean
        get() = !ui.networkAvailable &&
            (ui.state == ConnectionState.Disconnected ||
                ui.state == ConnectionState.Reconnecting ||
                ui.state == ConnectionState.Error)
}
