package app.speedtest

import androidx.compose.runtime.Composable
import app.ui.FormatUtils
import app.ui.HostNameUtils
import app.ui2.listItem
import java.util.Locale

/** One kept result in the card layout: when, through which server, and the two rates in Mb/s. */
@Composable
internal fun AppSpeedTestHistoryRow(result: SpeedResult) {
    listItem(
        FormatUtils.formatTime(result.timestamp),
        subtitle = HostNameUtils.cleanTitle(result.serverName),
        value = "${"%.1f".format(Locale.UK, result.downloadMbps)}↓ ${"%.1f".format(Locale.UK, result.uploadMbps)}↑",
    )
}
