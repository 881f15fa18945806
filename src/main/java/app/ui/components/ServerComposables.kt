/*
 * Builds the Compose pieces of a server or location picker and a security status card, and adds a
 * few small helpers. LocationCard and ServerRow read LocalThemeTokens. ServerRow uses the card
 * layout when theme.useCardLayout is set and the table layout when it is not. ServerListHeader
 * gives its column titles the same widths as the table branch of ServerRow, so the two line up.
 * Each ServerRow keeps its own remembered menu flag: a long press sets it, and dismissing the menu
 * or choosing an item clears it. The other top-level functions are helpers for packing floats,
 * building ExtractedText, reading a finished Future, making a one-element list and setting a
 * Boolean state, and JvmName gathers them all on one class for Java callers.
 */
@file:JvmName("ServerComposables")

package app.ui.components

import android.view.inputmethod.ExtractedText
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.material3.DropdownMenuItem
import app.flags.CountryFlag
import app.flags.FlagBox
import app.icons.DedicatedIpIcon
import app.ui3.InfoIcon
import app.ui3.LocationRowModel
import app.screens.pressEffect
import app.monitor.LeakResult
import app.ui.BodyTextStyles
import app.ui.FormatUtils
import app.ui3.BannerLevel
import app.ui4.ActionButton
import com.quavilia.android.domain.model.KillSwitchState
import app.ui.CardDimens
import app.ui.Dimens
import app.ui.LocalThemeTokens
import app.ui.TableDimens
import app.ui.TextStyles
import app.ui.ThemeColors
import java.util.Collections
import java.util.concurrent.ExecutionException
import java.util.concurrent.Future
import com.quavilia.flutter.app.R

/** Packs two floats into one long: [first] in the high 32 bits, [second] in the low 32 bits. */
fun packFloats(first: Float, second: Float): Long {
    // toLong() sign-extends, so a negative float has its upper 32 bits all set; shl 32 pushes
    // those bits out for the high half, but the low half needs the 0xffffffffL mask or they would
    // overwrite the high bits.
    val high = first.toRawBits().toLong()
    // Example: packFloats(1f, -0f) gives high 0x3F800000 shifted to 0x3F80000000000000, and the
    // low bits 0xFFFFFFFF80000000 masked to 0x80000000, so the result is 0x3F80000080000000.
    return (second.toRawBits().toLong() and 0xffffffffL) or (high shl 32)
}

/**
 * Shows a full-width card with a flag or dedicated-IP icon, a title and a subtitle; when onClick
 * is null the card gets no press effect, no click handling and no chevron.
 */
@Composable
fun LocationCard(
    code: String?,
    title: String,
    subtitle: String,
    dedicated: Boolean,
    onClick: (() -> Unit)?,
    modifier: Modifier = Modifier,
) {
    val theme = LocalThemeTokens.current
    val shape = theme.cardShape
    // With no handler the card gets a plain Modifier, so accessibility services do not treat it as
    // a button.
    val clickModifier = if (onClick != null) {
        Modifier
            .pressEffect(shape)
            .clickable(onClickLabel = "Choose location", role = Role.Button, onClick = onClick)
    } else {
        Modifier
    }
    // clip comes before background and clickable so the fill and the press effect stay inside the
    // card shape; padding comes last so the touch area covers the padded space, and the merged
    // semantics read the card as "title, subtitle".
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clip(shape)
            .background(theme.cardBackground)
            .border(1.dp, theme.cardBorder, shape)
            .then(clickModifier)
            .semantics(mergeDescendants = true) { contentDescription = "$title, $subtitle" }
            .padding(horizontal = Dimens.spacingLg, vertical = Dimens.spacingMd),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A dedicated card shows the dedicated-IP icon in place of the country flag, at the same
        // box size.
        if (dedicated) {
            FlagBox(size = CardDimens.flagSize + 8.dp) { DedicatedIpIcon(theme) }
        } else {
            FlagBox(size = CardDimens.flagSize + 8.dp) { CountryFlag(code) }
        }
        Spacer(modifier = Modifier.width(Dimens.spacingLg))
        Column(modifier = Modifier.weight(1f)) {
            // Uses the titleMedium style with its font size set to 95% of titleLarge's, on one
            // line that ends in an ellipsis.
            Text(
                text = title,
                color = ThemeColors.textPrimary,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = TextStyles.titleMedium.copy(fontSize = TextStyles.titleLarge.fontSize * 0.95f),
            )
            Spacer(modifier = Modifier.height(2.dp))
            Text(
                text = subtitle,
                color = ThemeColors.textSecondary,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = TextStyles.bodySmall.copy(fontSize = BodyTextStyles.bodyMedium.fontSize * 0.95f),
            )
        }
        // This check matches the one on clickModifier, so the chevron shows only when the card can
        // be tapped.
        if (onClick != null) {
            Spacer(modifier = Modifier.width(Dimens.spacingXs))
            InfoIcon(resId = R.drawable.pv_ic_chevron_right, tint = ThemeColors.textSecondary, size = 22.dp)
        }
    }
}

/**
 * Shows one server entry in one of two layouts; a tap calls onClick and a long press opens a menu
 * to change the favourite or copy the hostname.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun ServerRow(
    model: LocationRowModel,
    onClick: () -> Unit,
    onToggleFavourite: () -> Unit,
    onCopyHostname: () -> Unit,
    modifier: Modifier = Modifier,
    highContrastUiEnabled: Boolean = true,
) {
    val theme = LocalThemeTokens.current
    // Remembered for each row, so every row opens and closes its own menu.
    var menuExpanded by remember { mutableStateOf(false) }
    val shape = theme.cardShape
    val colors = theme.colors

    // Both layouts use this as the merged content description; for example, a connected favourite
    // "Paris" at 42 ms reads "Paris, connected, 42 milliseconds, favourite".
    val rowLabel = buildString {
        append(model.title)
        if (model.connected) append(", connected")
        if (model.dedicated) append(", your dedicated IP")
        when {
            // A null latency adds nothing to the spoken label.
            model.latencyMs == null -> Unit
            else -> append(", ${model.latencyMs} milliseconds")
        }
        if (model.favourite) append(", favourite")
    }
    Box(modifier = modifier.fillMaxWidth()) {
        if (theme.useCardLayout) {
            // Connected comes before dedicated, so a connected dedicated row gets the selected
            // fill and border and no glow.
            val highlight = if (model.connected) {
                Modifier
                    .background(theme.selectedBackground)
                    .border(1.dp, theme.selectedBorder, shape)
            } else if (model.dedicated) {
                val glowColor = ThemeColors.dedicatedGlow
                val glowWidth = if (theme.useCardLayout) 16f else 10f
                Modifier.drawBehind {
                    // Keeps the row's full height but sets the width to glowWidth dp, so the glow
                    // is a strip at the left edge, drawn behind the content and cut by the earlier
                    // clip.
                    drawRect(color = glowColor, size = size.copy(width = glowWidth.dp.toPx()))
                }
            } else {
                Modifier
            }
            // clip comes before highlight so the selected fill and the glow follow the card shape;
            // the combined clickable sits before the semantics and the padding so the whole padded
            // row responds.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .defaultMinSize(minHeight = CardDimens.rowMinHeight + 12.dp)
                    .clip(shape)
                    .then(highlight)
                    .pressEffect(shape)
                    .combinedClickable(
                        role = Role.Button,
                        onLongClickLabel = "More options",
                        onLongClick = { menuExpanded = true },
                        onClick = onClick,
                    )
                    .semantics(mergeDescendants = true) { contentDescription = rowLabel }
                    .padding(horizontal = Dimens.spacingSm, vertical = Dimens.spacingXs),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Only the dedicated icon sits in a FlagBox; a country flag is drawn as it is.
                if (model.dedicated) {
                    FlagBox { DedicatedIpIcon(theme) }
                } else {
                    CountryFlag(model.code)
                }
                Spacer(modifier = Modifier.width(TableDimens.flagGap + 4.dp))
                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        text = model.title,
                        color = ThemeColors.textPrimary,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = TextStyles.titleSmall.copy(fontSize = BodyTextStyles.bodyMedium.fontSize),
                    )
                    // The subtitle switches to the live colour while this server is connected.
                    Text(
                        text = model.subtitle,
                        color = if (model.connected) ThemeColors.live else ThemeColors.textMuted,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = TextStyles.bodySmall,
                    )
                }
                if (model.favourite) {
                    InfoIcon(
                        resId = R.drawable.pv_ic_star_filled,
                        modifier = Modifier.padding(end = Dimens.spacingXs),
                        tint = colors.accent,
                        size = 16.dp,
                    )
                }
                // Shows "42 ms" for a known latency and a dash when the latency is null.
                Text(
                    text = if (model.latencyMs != null) "${model.latencyMs} ms" else "\u2014",
                    color = if (model.connected) colors.accent else ThemeColors.textMuted,
                    style = TextStyles.mono.copy(fontSize = TextStyles.bodySmall.fontSize),
                )
            }
        } else {
            // The table layout has no clip and no border; only a connected row gets a background,
            // and the press effect uses rowShape and not the card shape.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .defaultMinSize(minHeight = TableDimens.rowMinHeight + 12.dp)
                    .background(if (model.connected) theme.selectedBackground else Color.Transparent)
                    .pressEffect(theme.rowShape)
                    .combinedClickable(
                        role = Role.Button,
                        onLongClickLabel = "More options",
                        onLongClick = { menuExpanded = true },
                        onClick = onClick,
                    )
                    .semantics(mergeDescendants = true) { contentDescription = rowLabel }
                    .padding(horizontal = Dimens.spacingSm),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                val tableStyle = TextStyles.mono.copy(fontSize = TextStyles.bodySmall.fontSize)
                // The width matches the "CC" header column; a null code shows as empty text, muted
                // unless the row is connected or dedicated.
                Text(
                    text = model.code.orEmpty(),
                    modifier = Modifier.width(TableDimens.codeColumnWidth + 32.dp),
                    color = if (!model.connected && !model.dedicated) ThemeColors.textMuted else colors.accent,
                    style = tableStyle,
                )
                Row(modifier = Modifier.weight(1f), verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        text = model.title,
                        modifier = Modifier.weight(1f),
                        color = ThemeColors.textPrimary,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = TextStyles.mono.copy(fontSize = TextStyles.bodySmall.fontSize),
                    )
                    // Only one marker shows, in this order: the live badge, then the dedicated
                    // badge, then the favourite star.
                    if (model.connected) {
                        StatusBadge("live", ThemeColors.live, Modifier.padding(start = Dimens.spacingSm), true)
                    } else if (model.dedicated) {
                        StatusBadge("dedicated", ThemeColors.live, Modifier.padding(start = Dimens.spacingSm))
                    } else if (model.favourite) {
                        InfoIcon(
                            resId = R.drawable.pv_ic_star_filled,
                            modifier = Modifier.padding(start = Dimens.spacingXs),
                            tint = colors.accent,
                            size = 14.dp,
                        )
                    }
                }
                // Shows the bare number with no unit, because the header's "MS" column title names
                // the unit.
                Text(
                    text = model.latencyMs?.toString() ?: "\u2014",
                    modifier = Modifier.padding(start = Dimens.spacingSm),
                    color = if (model.connected) colors.accent else ThemeColors.textPrimary,
                    style = TextStyles.mono.copy(fontSize = TextStyles.bodySmall.fontSize),
                )
            }
        }
        // onDismissRequest closes the menu. Each item closes it before it acts (as the items of
        // app.account.AccountMenuContent do); the favourite item shows only when
        // highContrastUiEnabled is set.
        DropdownMenu(expanded = menuExpanded, onDismissRequest = { menuExpanded = false }) {
            if (highContrastUiEnabled) {
                DropdownMenuItem(
                    text = { Text(if (model.favourite) "Remove from favourites" else "Add to favourites") },
                    onClick = { menuExpanded = false; onToggleFavourite() },
                )
            }
            DropdownMenuItem(text = { Text("Copy hostname") }, onClick = { menuExpanded = false; onCopyHostname() })
        }
    }
}

/**
 * Shows the column titles and a one-pixel-high divider for the table layout of ServerRow.
 */
@Composable
fun ServerListHeader(modifier: Modifier = Modifier) {
    Column(modifier = modifier.fillMaxWidth()) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = Dimens.spacingSm, vertical = Dimens.spacingSm)
        ) {
            Text(
                "CC",
                modifier = Modifier.width(TableDimens.codeColumnWidth + 32.dp),
                color = ThemeColors.textMuted,
                style = TextStyles.labelSmall,
            )
            // SERVER takes the weighted middle space and MS keeps its natural width at the end, as
            // the title and latency cells in the table rows do.
            Text("SERVER", modifier = Modifier.weight(1f), color = ThemeColors.textMuted, style = TextStyles.labelSmall)
            Text("MS", color = ThemeColors.textMuted, style = TextStyles.labelSmall)
        }
        // Divider under the column titles
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(1.dp)
                .background(ThemeColors.divider)
        )
    }
}

/**
 * The security page's status card (Glass layout): protected or not, the checks passed and the
 * kill switch; Connect while the VPN is off. Tapping the card opens the VPN.
 */
@Composable
fun connectionStatusCard(
    vpnActive: Boolean,
    passedChecks: Int,
    totalChecks: Int,
    leakResult: LeakResult?,
    killSwitchEnabled: KillSwitchState,
    onAction: () -> Unit,
    onNavigate: () -> Unit,
) {
    PVCard(Modifier.clickable(role = Role.Button, onClick = onNavigate)) {
        // The pill pulses only while the VPN is off, to draw attention to the unprotected state.
        StatusPill(if (vpnActive) "Protected" else "Not protected",
            if (vpnActive) BannerLevel.Secure else BannerLevel.Warning, selected = true, pulse = !vpnActive)
        Spacer(Modifier.height(Dimens.spacingSm))
        Text("$passedChecks of $totalChecks checks passed", color = ThemeColors.textPrimary, style = TextStyles.bodyStrong)
        // Only ARMED counts as on; every other KillSwitchState shows "Kill switch off".
        val killSwitch = if (killSwitchEnabled == KillSwitchState.ARMED) "Kill switch on" else "Kill switch off"
        // With a leak result, the last scan time from FormatUtils.formatTime is added after a
        // middle dot; with a null result only the kill switch text shows.
        Text(leakResult?.let { "$killSwitch · last scan ${FormatUtils.formatTime(it.time)}" } ?: killSwitch,
            color = ThemeColors.textMuted, style = TextStyles.caption)
        // The Connect button calls onAction, and a tap anywhere else on the card calls onNavigate.
        if (!vpnActive) {
            Spacer(Modifier.height(Dimens.spacingMd))
            ActionButton(text = "Connect", onClick = onAction)
        }
    }
}

/**
 * Reports the whole text to an input method as one full snapshot, not as a partial change.
 */
fun TextFieldValue.toExtractedText(): ExtractedText =
    ExtractedText().apply {
        text = this@toExtractedText.text
        startOffset = 0
        partialEndOffset = this@toExtractedText.text.length
        // -1 marks the snapshot as the complete text, so partialEndOffset carries no range.
        partialStartOffset = -1
        // The selection ends are copied as they are, so a selection made backwards keeps start
        // greater than end.
        selectionStart = this@toExtractedText.selection.start
        selectionEnd = this@toExtractedText.selection.end
        // Text with no line break, empty text included, is marked single-line.
        flags = if (!this@toExtractedText.text.contains('\n')) ExtractedText.FLAG_SINGLE_LINE else 0
    }

/** Returns the result of an already completed future, restoring the interrupt flag if a wait was interrupted. */
@Throws(ExecutionException::class)
fun Future<*>.getUninterruptibly(): Any? {
    // Throws IllegalStateException if the future has not finished, so get() below never waits for
    // work still running.
    check(isDone()) { "Future was expected to be done: $this" }
    var interrupted: Boolean = false
    try {
        // An interrupt only sets the flag and the loop calls get() again, so the result is always
        // returned or get()'s exception thrown.
        while (true) {
            try {
                return get()
            } catch (e: InterruptedException) {
                interrupted = true
            }
        }
    } finally {
        // Runs after a return or an exception, so an interrupt swallowed above is set again for
        // the caller to see.
        if (interrupted) {
            Thread.currentThread().interrupt()
        }
    }
}

/**
 * Returns an immutable one-element list that may hold null; add or set on it throws
 * UnsupportedOperationException.
 */
fun singletonListOf(element: Any?): List<Any?> =
    Collections.singletonList(element)

/** Writes a Boolean into a state holder (the Java menu and toggle actions call this). */
fun setBooleanState(state: androidx.compose.runtime.MutableState<Boolean>, value: Boolean) {
    // Writing value lets composables that read this state recompose with the new Boolean.
    state.value = value
}
