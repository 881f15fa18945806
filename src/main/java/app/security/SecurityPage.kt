/*
 * Lays out the security page in one of two styles, chosen by tokens.isGlass. The glass style shows
 * a connection status card, the checks in a two-column grid, leak test and speed test cards, and
 * the leak log. The other style shows a status pill, a list of data rows with an extra IPv6 row, a
 * four-line scan log and two full-width buttons. Both styles read the running flag from testing
 * and the latest result from leakResult. A leak test tap goes to a FieldClearAction built from
 * viewModel and vpnActive, and a speed test tap goes to onSpeedTest.
 */
package app.security

import app.compose.HomeUi as HomeUiState
import home.HomeViewModel
import app.monitor.LeakResult
import progress.TextComposable
import app.ui.ThemeColors
import app.ui.ThemeTokens
import app.ui.TextStyles
import app.ui.Dimens
import app.ui.FormatUtils
import app.ui.GridSpacing
import app.ui.details.DetailRows
import app.ui2.sessionLog
import app.ui2.titleHeader
import app.ui3.BannerLevel
import app.ui3.ButtonStyle
import app.ui3.DataRow
import app.ui4.ActionButton
import app.ui4.SectionTitle
import app.ui.components.StatusPill
import app.ui.components.connectionStatusCard
import com.quavilia.flutter.app.R
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

@Composable
fun ColumnScope.Content(
    tokens: ThemeTokens,
    vpnActive: Boolean,
    passedCount: Int,
    checks: List<Check>,
    leakResult: LeakResult?,
    connector: HomeViewModel,
    onRetry: () -> Unit,
    viewModel: SecurityViewModel,
    onSpeedTest: () -> Unit,
    homeState: State<HomeUiState>,
    testing: State<Boolean>,
) {
    // In the glass style a description line replaces the subtitle.
    titleHeader(
        "Security",
        subtitle = if (tokens.isGlass) null else "WireGuard",
        desc = if (tokens.isGlass) "Checks this phone can verify" else null,
    )
    Spacer(Modifier.height(Dimens.spacingLg))
    if (tokens.isGlass) {
        val totalChecks = checks.size
        // The kill switch flag is read from homeState while composing, so a change to that state
        // redraws the status card.
        val killSwitchEnabled = homeState.value.killSwitch
        // The card's action wraps connector in a ConnectAction, and its navigate action reuses
        // onRetry.
        connectionStatusCard(
            vpnActive = vpnActive,
            passedChecks = passedCount,
            totalChecks = totalChecks,
            leakResult = leakResult,
            killSwitchEnabled = killSwitchEnabled,
            onAction = ConnectAction(connector),
            onNavigate = onRetry,
        )
        Spacer(Modifier.height(Dimens.spacingLg))
        Column(verticalArrangement = Arrangement.spacedBy(GridSpacing.gap)) {
            // chunked(2) pairs the checks into rows. With three checks the rows are [2] and [1],
            // and the lone item's weight(1f) stretches it across the whole row.
            val chunkedChecks = checks.chunked(2)
            for (row in chunkedChecks) {
                Row(horizontalArrangement = Arrangement.spacedBy(GridSpacing.gap)) {
                    for (check in row) {
                        // Only checks with a non-null onClick get a handler. For "vpn" it calls
                        // onRetry; any other destination gets a handler that does nothing.
                        DetailRows.showItemRow(
                            iconRes = check.icon, title = check.title, result = check.result,
                            tone = check.tone,
                            extra = check.meta,
                            itemModifier = Modifier.weight(1f), emphasizeExtra = check.metaMono,
                            // A check tapped opens its destination: "vpn" is the VPN itself.
                            onClick = check.onClick?.let { destination -> { if (destination == "vpn") onRetry() } })
                    }
                }
            }
        }
        Spacer(Modifier.height(Dimens.spacingMd))
        // There are three summary cases: a running test shows the checking text; no result shows
        // "not run yet" with no status colour; otherwise it shows the passed count. Only a count
        // of 3 is Secure, so a result with 2 passed reads "2 of 3 passed" in Warning.
        InfoCard(
            iconRes = R.drawable.pv_ic_leak_test,
            title = "Leak test",
            summary = if (testing.value) "Checking IPv4, IPv6 and DNS…"
            else if (leakResult == null) "IPv4 · IPv6 · DNS — not run yet"
            else "IPv4 · IPv6 · DNS — ${leakResult.passedCount()} of 3 passed",
            status = if (leakResult == null) null
            else if (leakResult.passedCount() == 3) BannerLevel.Secure else BannerLevel.Warning,
            actionLabel = if (testing.value) "Running" else "Run",
            enabled = !testing.value,
            onClick = FieldClearAction(viewModel, vpnActive, 0),
        )
        // The log appears only after a leak result exists.
        leakResult?.let { leak ->
            Spacer(Modifier.height(Dimens.spacingSm))
            sessionLog(leak.log)
        }
        Spacer(Modifier.height(Dimens.spacingSm))
        InfoCard(
            iconRes = R.drawable.pv_ic_speed_gauge,
            title = "Speed test",
            summary = "Download and upload, through the tunnel",
            status = null,
            actionLabel = "Open",
            enabled = true,
            onClick = onSpeedTest,
        )
    } else {
        val totalChecks = checks.size
        // A tunnel that is off gives Warning whatever the checks say. With the tunnel on, Secure
        // needs every check to pass. For example, 2 of 3 passed gives Warning and the pill text "2
        // of 3 passed".
        val bannerTone = if (!vpnActive) BannerLevel.Warning else {
            if (passedCount == totalChecks) BannerLevel.Secure else BannerLevel.Warning
        }
        Row(verticalAlignment = Alignment.CenterVertically) {
            StatusPill(
                text = if (!vpnActive) "Not protected"
                else if (passedCount == totalChecks) "All checks passed" else "$passedCount of $totalChecks passed",
                variant = bannerTone, pulse = true, showIcon = true,
            )
            Spacer(Modifier.width(Dimens.spacingMd))
            leakResult?.let { leak ->
                TextComposable("LAST SCAN ${FormatUtils.formatTime(leak.time)}",
                    color = ThemeColors.textMuted, style = TextStyles.footnoteStyle)
            }
        }
        Spacer(Modifier.height(Dimens.spacingLg))
        // Each check becomes a row with its title upper-cased and its signalValue. The IPv6 row is
        // added only when a result exists: a null ipv6 reads "Blocked" (Secure); otherwise it
        // reads "Leaking · address" if leaking, else "Visible", both in Warning.
        val rows = checks.map { check ->
            DataRow(check.title.uppercase(), check.signalValue, check.tone, check.copy)
        } + listOfNotNull(leakResult?.let { leak ->
            DataRow("IPV6",
                if (leak.ipv6 == null) "Blocked" else if (leak.leaking) "Leaking · ${leak.ipv6}" else "Visible",
                if (leak.ipv6 == null) BannerLevel.Secure else BannerLevel.Warning)
        })
        DetailRows.showItemList(rows)
        Spacer(Modifier.height(Dimens.spacingLg))
        SectionTitle(title = "Scan log")
        Spacer(Modifier.height(Dimens.spacingXs))
        // With no result yet, an empty log is passed and shown.
        sessionLog(leakResult?.log ?: emptyList(), maxLines = 4)
        Spacer(Modifier.height(Dimens.spacingLg))
        // This button passes 1 to FieldClearAction where the glass card passes 0. While testing is
        // true it shows its loading state.
        ActionButton(
            text = if (testing.value) "Scanning…" else "Run leak test",
            onClick = FieldClearAction(viewModel, vpnActive, 1),
            loading = testing.value
        )
        Spacer(Modifier.height(Dimens.spacingSm))
        ActionButton(text = "Speed test", onClick = onSpeedTest, style = ButtonStyle.Secondary)
    }
}
