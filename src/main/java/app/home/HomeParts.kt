/*
 * Turns connection state, session seconds and byte rates into text, and lays out the Home header,
 * the VPN permission card and the connection controls. ConnectionControls reads a HomeModel and
 * its ui state and branches on ConnectionState. That state picks what a tap on the orb does, the
 * orb's progress, whether the Retry buttons show and whether the session lines show. None of these
 * composables holds state of its own; every action leaves through the callbacks passed in.
 */
package app.home

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import app.compose.HomeModel
import app.ui.ConnectionLabels
import app.ui.ConnectionState
import app.ui.Dimens
import app.ui.ThemeTokens
import app.ui2.sessionLog
import app.ui3.ConnectOrb
import com.quavilia.android.domain.model.KillSwitchState
import com.quavilia.android.domain.model.VpnProtocol
import java.util.Locale

/** Status line of the state, as the header shows it. */
fun statusTitle(state: ConnectionState): String = when (state) {
    // The when has no else branch, so adding a ConnectionState value stops this from compiling
    // until the new value gets a label.
    ConnectionState.Disconnected -> "Not connected"
    ConnectionState.Connecting -> "Connecting…"
    ConnectionState.Authenticating -> "Authenticating…"
    ConnectionState.Connected -> "Connected"
    ConnectionState.Reconnecting -> "Reconnecting…"
    ConnectionState.Disconnecting -> "Disconnecting…"
    ConnectionState.Error -> "Couldn't connect"
}

/** Session time as h:mm:ss, or m:ss under an hour. */
fun sessionTime(seconds: Long): String {
    // A negative count is clamped, so -5 seconds shows "0:00".
    val s = seconds.coerceAtLeast(0L)
    // 3725 gives "1:02:05" and 125 gives "2:05"; minutes are not zero-padded below an hour.
    // Locale.US keeps the digits ASCII.
    return if (s >= 3600) String.format(Locale.US, "%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60)
    else String.format(Locale.US, "%d:%02d", s / 60, s % 60)
}

/** Bytes per second as B/s, KB/s or MB/s. */
fun rate(bytesPerSec: Long): String = when {
    // Units step by 1000, not 1024: 1_500_000 gives "1.5 MB/s", 1_000 gives "1.0 KB/s" and 999
    // gives "999 B/s".
    bytesPerSec >= 1_000_000L -> String.format(Locale.US, "%.1f MB/s", bytesPerSec / 1_000_000.0)
    bytesPerSec >= 1_000L -> String.format(Locale.US, "%.1f KB/s", bytesPerSec / 1_000.0)
    else -> "$bytesPerSec B/s"
}

/** Top of Home: whether the device is protected, and the way to the plan. */
@Composable
fun HomeHeader(state: ConnectionState, onViewPlan: () -> Unit) {
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Column(Modifier.weight(1f)) {
            // Only Connected counts as protected; Reconnecting and Connecting both read "Not
            // protected".
            Text(
                if (state == ConnectionState.Connected) "Protected" else "Not protected",
                style = MaterialTheme.typography.headlineSmall,
            )
            Text(statusTitle(state), style = MaterialTheme.typography.bodyMedium)
        }
        TextButton(onClick = onViewPlan) { Text("Your plan") }
    }
}

/** Asks for the VPN consent Android needs before the first connection. */
@Composable
fun VpnPermissionCard(onGrant: () -> Unit) {
    Card(Modifier.fillMaxWidth()) {
        Column(Modifier.padding(Dimens.cardPadding)) {
            Text("Allow VPN connections", style = MaterialTheme.typography.titleMedium)
            Spacer(Modifier.height(Dimens.xs))
            Text(
                "Android asks once before an app can set up a VPN. Allow it to connect.",
                style = MaterialTheme.typography.bodySmall,
            )
            Spacer(Modifier.height(Dimens.sm))
            Button(onClick = onGrant) { Text("Allow") }
        }
    }
}

/**
 * The connect orb with the status chips and the server, session and kill-switch rows around it.
 * A null [onTryStealth] or [onSetProtocol] hides that control.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun ConnectionControls(
    model: HomeModel,
    tokens: ThemeTokens,
    onPrimary: () -> Unit,
    onRetry: () -> Unit,
    onTryStealth: (() -> Unit)?,
    onSetProtocol: ((VpnProtocol) -> Unit)?,
    onDisconnect: () -> Unit,
    onCancel: () -> Unit,
    onPickServer: () -> Unit,
    onOpenSettings: () -> Unit,
    onOpenVpnSettings: () -> Unit,
) {
    val ui = model.ui
    val state = ui.state
    Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(Dimens.sm)) {
        // Location row: the connected server, else the one a connect would use.
        Row(
            Modifier.fillMaxWidth().clickable(onClick = onPickServer).padding(vertical = Dimens.sm)
                .semantics { contentDescription = "Choose location" },
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Column(Modifier.weight(1f)) {
                Text("Location", style = MaterialTheme.typography.labelSmall)
                Text(model.serverName(), style = MaterialTheme.typography.titleMedium)
            }
            // With no latency known for the server the text is left out; the fastest suffix
            // follows model.isFastest.
            val latency = model.latencyMs
            if (latency != null) {
                Text(if (model.isFastest) "$latency ms · fastest" else "$latency ms", style = MaterialTheme.typography.bodySmall)
            }
        }
        // The tap action follows the state: Connected disconnects, the three in-progress states
        // cancel, and Disconnected or Error run onPrimary. While Disconnecting the orb takes no
        // taps at all.
        Column(
            Modifier.align(Alignment.CenterHorizontally).clip(RoundedCornerShape(Dimens.md)).clickable(
                enabled = state != ConnectionState.Disconnecting,
                role = Role.Button,
                onClick = when (state) {
                    ConnectionState.Connected -> onDisconnect
                    ConnectionState.Connecting, ConnectionState.Authenticating, ConnectionState.Reconnecting -> onCancel
                    else -> onPrimary
                },
            ).padding(Dimens.sm),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The connect stage is mapped onto 0..1 as step / 3, so step 2 gives about 0.67.
            // Reconnecting, Error and Connected pass 1f.
            val progress = when (state) {
                ConnectionState.Disconnected, ConnectionState.Disconnecting -> 0f
                ConnectionState.Connecting, ConnectionState.Authenticating -> ui.stage.step / 3f
                else -> 1f
            }
            ConnectOrb(state, progress, 160.dp)
            Text(ConnectionLabels.actionLabel(state), style = MaterialTheme.typography.titleMedium)
        }
        // The kill-switch flag passed to the chips is true only for ARMED; ALWAYS_ON_NOT_BLOCKING
        // counts as off here.
        FlowRow(
            horizontalArrangement = Arrangement.spacedBy(Dimens.xs),
            verticalArrangement = Arrangement.spacedBy(Dimens.xs),
            content = statusChips(model, ui.killSwitch == KillSwitchState.ARMED, state),
        )
        // Retry always shows in Error, while Try Stealth shows only when a callback was passed.
        if (state == ConnectionState.Error) {
            Row(horizontalArrangement = Arrangement.spacedBy(Dimens.sm)) {
                OutlinedButton(onClick = onRetry) { Text("Retry") }
                if (onTryStealth != null) OutlinedButton(onClick = onTryStealth) { Text("Try Stealth") }
            }
        }
        // Session time and throughput show only while Connected.
        if (state == ConnectionState.Connected) {
            Text("Session ${sessionTime(model.seconds)}", style = MaterialTheme.typography.bodyMedium)
            Text(
                "↓ ${rate(model.throughput.rx)}  ↑ ${rate(model.throughput.tx)}",
                style = MaterialTheme.typography.bodySmall,
            )
        }
        // A null or blank public IP hides the line.
        ui.publicIp?.takeIf { it.isNotBlank() }?.let {
            Text("Public IP $it", style = MaterialTheme.typography.bodySmall)
        }
        Text("Protocol ${ui.protocolLabel}", style = MaterialTheme.typography.bodySmall)
        if (onSetProtocol != null) {
            Row(horizontalArrangement = Arrangement.spacedBy(Dimens.xs)) {
                // One button per enum value, in declaration order. The protocol in use is
                // disabled, and each label is the name lower-cased with its first letter
                // upper-cased.
                VpnProtocol.values().forEach { protocol ->
                    TextButton(onClick = { onSetProtocol(protocol) }, enabled = protocol != ui.protocol) {
                        Text(protocol.name.lowercase(Locale.ROOT).replaceFirstChar { it.uppercase() })
                    }
                }
            }
        }
        Row(
            Modifier.fillMaxWidth().clickable(onClick = onOpenVpnSettings).padding(vertical = Dimens.sm),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // This when also has no else, so every KillSwitchState value must have a label here.
            Text(
                when (ui.killSwitch) {
                    KillSwitchState.ARMED -> "Kill switch on"
                    KillSwitchState.ALWAYS_ON_NOT_BLOCKING -> "Always-on VPN, not blocking"
                    KillSwitchState.OFF -> "Kill switch off"
                    KillSwitchState.UNKNOWN -> "Kill switch unknown"
                },
                Modifier.weight(1f),
                style = MaterialTheme.typography.bodyMedium,
            )
            Text("VPN settings", style = MaterialTheme.typography.labelMedium)
        }
        // Only the text of each log entry is passed on, with maxLines set to 4.
        if (model.log.isNotEmpty()) {
            sessionLog(model.log.map { it.text }, maxLines = 4)
        }
        TextButton(onClick = onOpenSettings) { Text("Speed test") }
    }
}
