/*
 * Builds the diagnostics rows for protocol, server, DNS and last error, then renders them inside
 * an untitled section for the glass theme or as a flat list with uppercased labels otherwise.
 */
package app.speedtest

import com.quavilia.android.domain.model.ServerInfo

import app.compose.HomeUi as HomeUiState

import app.ui.ThemeTokens
import app.ui.HostNameUtils

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.ColumnScope

import app.ui2.titledSection
import app.ui.details.DetailRows
import app.ui3.BannerLevel
import app.ui3.DataRow

import java.util.Locale

@Composable
internal fun ColumnScope.DiagnosticsSubPage(
    tokens: ThemeTokens,
    server: ServerInfo?,
    homeState: HomeUiState,
    dns: String,
    secure: Boolean,
    lastError: String,
    lastErrorTime: Long,
) {
    // The raw hostname, not this cleaned display text, is what the Server row offers for copying;
    // with no server, copyValue is null and the row reads "Not connected".
    val serverText = server?.let { "${HostNameUtils.cleanTitle(it.title)} · ${HostNameUtils.normalizeHostname(it.hostname)}" } ?: "Not connected"
    // Protocol shows the transport's label and falls back to the protocol label only when
    // transport is null; a lastErrorTime of zero or below never gets the Danger tone.
    val diagItems = listOf(
        DataRow("App version", "2.2.0 (13)"),
        DataRow("Protocol", homeState.transport?.label() ?: homeState.protocol.label),
        DataRow("Server", serverText, copyValue = server?.hostname),
        DataRow("DNS", dns, tone = if (secure) BannerLevel.Secure else null),
        // The last error is highlighted only while it is less than a day old
        DataRow("Last error", lastError,
            tone = if (lastErrorTime > 0 && System.currentTimeMillis() - lastErrorTime < 86_400_000) BannerLevel.Danger else null)
    )

    if (tokens.isGlass) {
        titledSection(null, null) {
            DetailRows.showItemList(diagItems)
        }
    } else {
        // Locale.UK keeps casing independent of the device locale, so "Last error" becomes "LAST
        // ERROR".
        val legacyDiagItems = diagItems.map {
            it.copy(label = it.label.uppercase(Locale.UK))
        }
        DetailRows.showItemList(legacyDiagItems)
    }
}
