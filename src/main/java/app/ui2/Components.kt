/*
 * Compose building blocks for settings and list pages: switch and check visuals, icon tiles, page
 * headers, a log panel, card surfaces and list rows, all coloured from ThemeColors and the current
 * LocalThemeTokens. The pieces nest: titledSection puts surfaceSection under a caps title,
 * listItem rows fill those cards, and switchRow is a listItem whose trailing part is toggleSwitch.
 * Clicks and accessibility state live on the listItem row, never on toggleSwitch or checkIcon,
 * which only draw. No state is kept here; every call reads the theme locals of its composition.
 */
package app.ui2

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.stateDescription
import androidx.compose.ui.semantics.toggleableState
import androidx.compose.ui.state.ToggleableState
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.ui.Dimens
import app.ui.LocalThemeTokens
import app.ui.TextStyles
import app.ui.ThemeColors
import app.ui3.InfoIcon
import com.quavilia.flutter.app.R

/**
 * The look of a switch: a pill track with a knob, on the right when checked. It takes no clicks;
 * the row around it toggles.
 */
@Composable
fun toggleSwitch(checked: Boolean, modifier: Modifier?) {
    val accent = LocalThemeTokens.current.accent.color
    // The track is 44 by 26 with 3 of padding, leaving a 38 by 20 inner area, so the 20 knob fills
    // the height exactly; contentAlignment moves it to the right end when checked and the left end
    // otherwise.
    Box(
        modifier = (modifier ?: Modifier)
            .size(width = 44.dp, height = 26.dp)
            .clip(CircleShape)
            .background(if (checked) accent else ThemeColors.track)
            .padding(3.dp),
        contentAlignment = if (checked) Alignment.CenterEnd else Alignment.CenterStart,
    ) {
        // The knob uses onAccent against the accent track when checked and textMuted against the
        // plain track when not.
        Box(Modifier.size(20.dp).clip(CircleShape).background(if (checked) ThemeColors.onAccent else ThemeColors.textMuted))
    }
}

/** A check mark in the accent when checked; an empty ring when not. */
@Composable
fun checkIcon(checked: Boolean, modifier: Modifier?) {
    val accent = LocalThemeTokens.current.accent.color
    // The check icon and the empty ring are both 22, so toggling does not shift the layout around
    // them; a null modifier falls back to an empty Modifier.
    if (checked) {
        InfoIcon(resId = R.drawable.pv_ic_check, tint = accent, size = 22.dp, modifier = modifier ?: Modifier)
    } else {
        Box((modifier ?: Modifier).size(22.dp).border(1.5.dp, ThemeColors.border, CircleShape))
    }
}

/** A rounded tile that holds an icon, in a faint tint of the accent. */
@Composable
fun contentBox(
    modifier: Modifier = Modifier,
    size: Dp = 40.dp,
    color: Color = LocalThemeTokens.current.getSurfaceColor(),
    content: @Composable () -> Unit,
) {
    // The corner radius is a quarter of size: the default 40 gives corners of 10, and any size
    // keeps the same proportion.
    Box(
        modifier = modifier.size(size).clip(RoundedCornerShape(size / 4)).background(color),
        contentAlignment = Alignment.Center,
    ) { content() }
}

/**
 * The head of a page: a large title, then an optional accent subtitle and a muted description.
 */
@Composable
fun titleHeader(title: String, subtitle: String? = null, desc: String? = null, modifier: Modifier = Modifier) {
    val accent = LocalThemeTokens.current.accent.color
    Column(modifier.fillMaxWidth()) {
        // The title is marked as a heading so screen readers can jump between page heads.
        Text(title, modifier = Modifier.semantics { heading() }, color = ThemeColors.textSecondary, style = TextStyles.titleStyle)
        if (subtitle != null) {
            // Each optional line brings its own spacer, so a missing subtitle or description
            // leaves no gap.
            Spacer(Modifier.height(Dimens.xs))
            Text(subtitle, color = accent, style = TextStyles.footnoteStyle)
        }
        if (desc != null) {
            Spacer(Modifier.height(Dimens.xs))
            Text(desc, color = ThemeColors.textMuted, style = TextStyles.bodyLargeStyle)
        }
    }
}

/**
 * A log in monospace on a sunken panel: the last maxLines lines, oldest first. An empty log shows
 * a dash so the panel keeps its height.
 */
@Composable
fun sessionLog(lines: List<String>, maxLines: Int = Int.MAX_VALUE, modifier: Modifier = Modifier) {
    val shown = lines.takeLast(maxLines.coerceAtLeast(0))
    Column(
        modifier = modifier
            .fillMaxWidth()
            .clip(LocalThemeTokens.current.shape)
            .background(ThemeColors.surfaceSunken)
            .padding(Dimens.spacingMedium),
        verticalArrangement = Arrangement.spacedBy(Dimens.xxs),
    ) {
        if (shown.isEmpty()) {
            Text("—", color = ThemeColors.textMuted, style = TextStyles.hintStyle)
        }
        for (line in shown) {
            // Each entry is capped at two lines with an ellipsis so one long line cannot stretch
            // the panel.
            Text(line, color = ThemeColors.textMuted, style = TextStyles.hintStyle, maxLines = 2, overflow = TextOverflow.Ellipsis)
        }
    }
}

/** A card-like surface of the page; center puts its content on the middle line. */
@Composable
fun surfaceSection(
    footer: String? = null,
    center: Boolean = false,
    padding: Dp = Dimens.cardPadding,
    content: @Composable ColumnScope.() -> Unit,
) {
    val tokens = LocalThemeTokens.current
    Column(Modifier.fillMaxWidth()) {
        // The inner column carries the card look; glass themes take the token border colour,
        // others the plain divider.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clip(tokens.cardShape)
                .background(tokens.getSurfaceColor())
                .border(1.dp, if (tokens.isGlass) tokens.getBorderColor() else ThemeColors.divider, tokens.cardShape)
                .padding(padding),
            horizontalAlignment = if (center) Alignment.CenterHorizontally else Alignment.Start,
            content = content,
        )
        // The footer sits below the card, outside its clip and border, inset by xs on both sides.
        if (footer != null) {
            Spacer(Modifier.height(Dimens.xs))
            Text(footer, modifier = Modifier.padding(horizontal = Dimens.xs), color = ThemeColors.textMuted, style = TextStyles.labelStyle)
        }
    }
}

/** A group of rows under an optional title, with an optional footnote. */
@Composable
fun titledSection(title: String?, footer: String? = null, content: @Composable ColumnScope.() -> Unit) {
    Column(Modifier.fillMaxWidth()) {
        if (title != null) {
            // The title stays outside the card, inset by xs at the start, the same inset the
            // footer uses.
            Text(title.uppercase(), modifier = Modifier.padding(start = Dimens.xs, bottom = Dimens.sm).semantics { heading() }, color = ThemeColors.textMuted, style = TextStyles.labelCaps)
        }
        // Zero padding lets rows run to the card's edges; listItem rows supply their own
        // horizontal padding and dividers.
        surfaceSection(footer = footer, padding = 0.dp, content = content)
    }
}

/**
 * A row of a list: title and optional subtitle on the left, then an optional value, trailing part
 * and chevron. A row with onClick is one button to accessibility; a null onClick leaves it inert.
 */
@Composable
fun listItem(
    title: String,
    subtitle: String? = null,
    modifier: Modifier = Modifier,
    value: String? = null,
    valueColor: Color = ThemeColors.textSecondary,
    trailing: (@Composable () -> Unit)? = null,
    titleColor: Color = ThemeColors.textPrimary,
    showChevron: Boolean = false,
    showDivider: Boolean = true,
    onClick: (() -> Unit)? = null,
    subtitleMaxLines: Int = 2,
    role: Role = Role.Button,
    rowSemantics: (Modifier) -> Modifier = { it },
) {
    Column(modifier.fillMaxWidth()) {
        // rowSemantics wraps the whole chain, so a caller's semantics land on the same node as the
        // click and the row reads as one control.
        Row(
            modifier = rowSemantics(
                Modifier
                    .fillMaxWidth()
                    .then(if (onClick != null) Modifier.clickable(role = role, onClick = onClick) else Modifier)
                    .heightIn(min = 52.dp)
                    .padding(horizontal = Dimens.spacingMedium, vertical = 12.dp),
            ),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The weighted text column takes whatever width is left, so value, trailing part and
            // chevron keep their natural size at the end.
            Column(Modifier.weight(1f)) {
                Text(title, color = titleColor, style = TextStyles.bodyStyle)
                if (subtitle != null) {
                    Text(subtitle, color = ThemeColors.textMuted, style = TextStyles.bodyLargeStyle, maxLines = subtitleMaxLines, overflow = TextOverflow.Ellipsis)
                }
            }
            if (value != null) {
                Spacer(Modifier.width(Dimens.sm))
                // The value is held to one line with an ellipsis; the weighted column beside it
                // absorbs any squeeze.
                Text(value, color = valueColor, style = TextStyles.bodyLargeStyle, maxLines = 1, overflow = TextOverflow.Ellipsis)
            }
            if (trailing != null) {
                Spacer(Modifier.width(Dimens.sm))
                trailing()
            }
            if (showChevron) {
                Spacer(Modifier.width(Dimens.xs))
                InfoIcon(resId = R.drawable.pv_ic_chevron_right, tint = ThemeColors.textMuted, size = 18.dp)
            }
        }
        if (showDivider) {
            // The divider starts at spacingMedium, the row's own horizontal padding, so it lines
            // up with the title text rather than the card's edge.
            Box(Modifier.fillMaxWidth().padding(start = Dimens.spacingMedium).height(1.dp).background(ThemeColors.divider))
        }
    }
}

/** A list row with a switch: tapping anywhere on the row flips it. */
@Composable
fun switchRow(
    title: String,
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    modifier: Modifier = Modifier,
    subtitle: String? = null,
    showDivider: Boolean = true,
    enabled: Boolean = true,
) {
    // A disabled row gets a null onClick, which listItem treats as no click at all, and a
    // textDisabled title; the switch is still drawn in its current state.
    listItem(
        title,
        subtitle = subtitle,
        modifier = modifier,
        trailing = { toggleSwitch(checked, null) },
        titleColor = if (enabled) ThemeColors.textPrimary else ThemeColors.textDisabled,
        showDivider = showDivider,
        onClick = if (enabled) ({ onCheckedChange(!checked) }) else null,
        subtitleMaxLines = 3,
        role = Role.Switch,
        rowSemantics = {
            it.semantics {
                // The toggleable state and the On or Off description let accessibility announce
                // the row as one switch with its state.
                toggleableState = ToggleableState(checked)
                stateDescription = if (checked) "On" else "Off"
            }
        },
    )
}

/** A muted note with an info icon. */
@Composable
fun infoRow(text: String, modifier: Modifier = Modifier) {
    Row(modifier.fillMaxWidth().padding(Dimens.spacingMedium), verticalAlignment = Alignment.Top) {
        // The row aligns to the top, so the icon is nudged down 2 to sit level with the first line
        // of text.
        InfoIcon(resId = R.drawable.pv_ic_info, tint = ThemeColors.textMuted, size = 16.dp, modifier = Modifier.offset(y = 2.dp))
        Spacer(Modifier.width(Dimens.sm))
        Text(text, color = ThemeColors.textMuted, style = TextStyles.bodyLargeStyle)
    }
}
