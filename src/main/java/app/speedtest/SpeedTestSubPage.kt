/*
 * Shows download, upload and latency figures, a live phase label and progress bar while a test
 * runs, a start button, and the recent-results list. Every value shown comes from the SpeedUi
 * snapshot passed in, while the buttons call start and clearHistory on the view model directly.
 * testEnabled both reveals the progress block and puts the button into its loading state. History
 * appears as themed rows in glass mode or as formatted DataRows otherwise.
 */
package app.speedtest

import app.ui.Dimens
import app.ui.Spacing
import app.ui.ThemeColors
import app.ui.ThemeTokens
import app.ui.TextStyles
import app.ui.FormatUtils
import app.ui.HostNameUtils
import app.ui.details.DetailRows
import app.ui2.titledSection
import app.ui4.ActionButton
import app.widgets.LinkButton
import app.ui3.DataRow
import app.ui4.SectionTitle
import progress.TextComposable

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.semantics.LiveRegionMode
import androidx.compose.ui.semantics.liveRegion
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp

import java.util.Locale

@Composable
internal fun ColumnScope.SpeedTestSubPage(tokens: ThemeTokens, testEnabled: Boolean, speedTest: SpeedTestViewModel, speedUi: SpeedUi) {
    Row(horizontalArrangement = Arrangement.spacedBy(Spacing.metricGap)) {
        // Speeds are formatted to one decimal with a UK locale, so 93.456 shows as "93.5" with a
        // dot on any device; a null speed shows a dash.
        DetailRows.LabeledValue("Download", speedUi.download?.let { "%.1f".format(Locale.UK, it) } ?: "—", Modifier.weight(1f), suffix = "Mb/s")
        DetailRows.LabeledValue("Upload", speedUi.upload?.let { "%.1f".format(Locale.UK, it) } ?: "—", Modifier.weight(1f), suffix = "Mb/s")
    }
    // Latency is printed through toString with no rounding, and a null value shows a dash.
    DetailRows.LabeledValue("Latency", speedUi.pingMs?.toString() ?: "—", Modifier.fillMaxWidth(), suffix = "ms")

    if (testEnabled) {
        // A polite live region lets accessibility services announce each phase change without
        // interrupting current speech.
        Column(modifier = Modifier.semantics { liveRegion = LiveRegionMode.Polite }) {
            Text(
                when (speedUi.phase) {
                    // Only Ping and Download get their own text, so the else branch labels every
                    // other phase as the upload step.
                    SpeedTestPhase.Ping -> "Measuring latency…"
                    SpeedTestPhase.Download -> "Testing download…"
                    else -> "Testing upload…"
                },
                color = ThemeColors.TextMuted,
                style = TextStyles.status
            )
            Spacer(Modifier.height(Dimens.spacingMedium))
            // A null progress is drawn as 1f, a full bar.
            LinearProgressIndicator(
                progress = { speedUi.progress ?: 1f },
                modifier = Modifier.fillMaxWidth().height(4.dp).clip(CircleShape),
                color = tokens.colors.accent,
                trackColor = ThemeColors.SeparatorColor
            )
        }
    }

    TextComposable(speedUi.error)

    // The label switches to "Run again" only once the phase is Done.
    ActionButton(
        text = if (speedUi.phase == SpeedTestPhase.Done) "Run again" else "Start test",
        onClick = speedTest::start, loading = testEnabled
    )

    if (speedUi.history.isNotEmpty()) {
        Column {
            Row(verticalAlignment = Alignment.CenterVertically) {
                SectionTitle("Recent results", Modifier.weight(1f))
                // The Clear link is drawn in mono style only when the theme is not glass.
                LinkButton("Clear", speedTest::clearHistory, mono = !tokens.isGlass)
            }
            Spacer(Modifier.height(Dimens.spacingMedium))
            if (tokens.isGlass) {
                titledSection(null, null) { speedUi.history.forEach { AppSpeedTestHistoryRow(it) } }
            } else {
                // Whole-number rounding turns 93.6 down and 12.4 up into "94↓ 12↑ · " followed by
                // the cleaned server name, with the formatted timestamp as the label.
                DetailRows.showItemList(speedUi.history.map { result ->
                    DataRow(
                        label = FormatUtils.formatTime(result.timestamp),
                        value = "${"%.0f".format(Locale.UK, result.downloadMbps)}↓ ${"%.0f".format(Locale.UK, result.uploadMbps)}↑ · ${HostNameUtils.cleanTitle(result.serverName)}"
                    )
                })
            }
        }
    }
    Text(
        "Uses Cloudflare's speed test servers. Results depend on the server you're connected to and your network.",
        color = ThemeColors.TextSecondary,
        style = TextStyles.footnote
    )
}
