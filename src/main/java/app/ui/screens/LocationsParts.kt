package app.ui.screens

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.FilterChip
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.ui.unit.dp
import app.ui.ThemeColors
import app.ui2.showEmptyMessage
import app.ui3.CardRowsContent
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import app.ui.Dimens
import app.ui.HostNameUtils
import app.ui.components.ServerRow
import app.ui3.LocationRowModel
import com.quavilia.android.domain.model.ServerInfo

/** A scrolling page with the screen's side padding. */
@Composable
fun PVPage(content: @Composable ColumnScope.() -> Unit) {
    Column(
        Modifier.fillMaxSize().verticalScroll(rememberScrollState())
            .padding(horizontal = Dimens.contentPadding, vertical = Dimens.md),
        content = content,
    )
}

/** Copies the server's hostname to the clipboard. */
fun copyHostname(context: Context, info: ServerInfo) = copyHostname(context, info.hostname)

fun copyHostname(context: Context, hostname: String) {
    val clipboard = context.getSystemService(ClipboardManager::class.java) ?: return
    clipboard.setPrimaryClip(ClipData.newPlainText("Hostname", hostname))
    Toast.makeText(context, "Hostname copied", Toast.LENGTH_SHORT).show()
}

/**
 * The row model of one server in the Locations list: connected beats dedicated, which beats the
 * selected and direct captions; the latency shows once measured, and the row reads as measuring
 * while the probe runs without a result for it.
 */
internal fun locationRowModel(
    selectedId: String,
    connectedId: String,
    favourites: State<Set<String>>,
    expandedId: MutableState<String?>,
    showLatency: State<Boolean>,
    latencies: State<Map<String, Int>>,
    info: ServerInfo,
): LocationRowModel {
    val isConnected = info.hostname == connectedId
    val latency = latencies.value[info.hostname]?.toLong()
    val subtitle = when {
        isConnected -> "Connected"
        info.isDedicated -> listOf(info.ip ?: info.hostname, "Your dedicated IP").joinToString(" · ")
        info.hostname == selectedId -> "Selected"
        HostNameUtils.isHostAddress(info.title, info.hostname, info.isDedicated) -> "Direct · no DNS lookup"
        else -> HostNameUtils.countryNameFor(info.countryCode).ifBlank { "WireGuard" }
    }
    return LocationRowModel(
        info.hostname,
        HostNameUtils.normalizeCountryCode(info.countryCode),
        HostNameUtils.cleanTitle(info.title),
        subtitle,
        latency,
        showLatency.value && latency == null,
        isConnected,
        info.isDedicated,
        favourites.value.contains(info.hostname),
        info.hostname,
    )
}

/** The flat design's one card of rows. */
@Composable
internal fun LocationCard(
    servers: List<ServerInfo>,
    rowModel: (ServerInfo) -> LocationRowModel,
    onSelect: (ServerInfo) -> Unit,
    onFavourite: (String) -> Unit,
) {
    val context = LocalContext.current
    Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(Dimens.xxs)) {
        servers.forEach { info ->
            ServerRow(rowModel(info), { onSelect(info) }, { onFavourite(info.hostname) }, { copyHostname(context, info) })
        }
    }
}

/** One row of single-choice chips; [scrollable] lets a long row scroll sideways. */
@Composable
fun <T> ChipRow(options: List<Pair<T, String>>, selected: T, onSelect: (T) -> Unit, scrollable: Boolean, multi: Boolean) {
    val rowModifier = if (scrollable) Modifier.horizontalScroll(rememberScrollState()) else Modifier
    Row(rowModifier, horizontalArrangement = Arrangement.spacedBy(Dimens.xs)) {
        options.forEach { (value, label) ->
            FilterChip(selected = value == selected, onClick = { onSelect(value) }, label = { Text(label) })
        }
    }
}

/** An empty list: icon, heading, explanation and an optional action. */
@Composable
fun EmptyState(icon: Int, heading: String, body: String, actionLabel: String? = null, onAction: (() -> Unit)? = null) =
    showEmptyMessage(icon, heading, body, actionLabel, onAction)

/** [count] grey rows while the list loads. */
@Composable
fun ServerSkeleton(count: Int) = CardRowsContent(count, ThemeColors.fieldBackground)

@Composable
fun ListDivider(inset: Float) = HorizontalDivider(Modifier.padding(start = inset.dp))

/** A titled group of rows; a null title shows the rows alone. */
@Composable
fun SectionLabel(title: String?, content: @Composable ColumnScope.() -> Unit) {
    Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(Dimens.xs)) {
        if (title != null) app.ui3.SectionLabel(title)
        content()
    }
}
