package app.ui2

import androidx.annotation.DrawableRes
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.selection.selectableGroup
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.ui.Dimens
import app.ui.LocalThemeTokens
import app.ui.TextStyles
import app.ui.ThemeColors
import app.ui3.ButtonSize
import app.ui3.ButtonStyle
import app.ui3.CardRowsContent
import app.ui3.InfoIcon
import app.ui4.ActionButton

/** A titled card of rows (titledSection under the name the server lists use). */
@Composable
fun sectionCard(title: String?, footer: String?, content: @Composable ColumnScope.() -> Unit) =
    titledSection(title, footer, content)

/** A titled card of settings rows (titledSection under the name the settings pages use). */
@Composable
fun SettingsCard(title: String?, footer: String?, content: @Composable ColumnScope.() -> Unit) =
    titledSection(title, footer, content)

/** A hairline between groups of table rows, with the given space above and below. */
@Composable
fun rowDivider(space: Dp) {
    Box(Modifier.fillMaxWidth().padding(vertical = space).height(1.dp).background(ThemeColors.divider))
}

/** A spinner on the middle line, while a list loads. */
@Composable
fun loadingIndicator() {
    Box(Modifier.fillMaxWidth().padding(vertical = Dimens.xl), contentAlignment = Alignment.Center) {
        CircularProgressIndicator(color = LocalThemeTokens.current.accent.color, strokeWidth = 2.dp, modifier = Modifier.size(28.dp))
    }
}

/** Grey placeholder rows while a list loads. */
@Composable
fun LoadingPlaceholder() {
    Column(Modifier.fillMaxWidth().padding(vertical = Dimens.sm)) {
        CardRowsContent(3, ThemeColors.fieldBackground)
    }
}

/** An empty list: icon, title, explanation and an optional action. */
@Composable
fun showEmptyMessage(
    @DrawableRes iconRes: Int,
    title: String,
    body: String,
    actionLabel: String? = null,
    onAction: (() -> Unit)? = null,
) {
    Column(
        Modifier.fillMaxWidth().padding(vertical = Dimens.xl, horizontal = Dimens.md),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        InfoIcon(resId = iconRes, tint = ThemeColors.textMuted, size = 32.dp)
        Spacer(Modifier.height(Dimens.sm))
        Text(title, color = ThemeColors.textSecondary, style = TextStyles.captionStyle, textAlign = TextAlign.Center)
        Spacer(Modifier.height(Dimens.xs))
        Text(body, color = ThemeColors.textMuted, style = TextStyles.bodyLargeStyle, textAlign = TextAlign.Center)
        if (actionLabel != null && onAction != null) {
            Spacer(Modifier.height(Dimens.md))
            ActionButton(actionLabel, onAction, style = ButtonStyle.Secondary, size = ButtonSize.Small, fullWidth = false)
        }
    }
}

/** A muted note under a settings card. */
@Composable
fun Footnote(text: String) {
    Text(text, modifier = Modifier.padding(horizontal = Dimens.xs, vertical = Dimens.sm), color = ThemeColors.textMuted, style = TextStyles.labelStyle)
}

/**
 * A row of segments, one per option; the selected one is filled with the accent. mono sets the
 * labels in the monospace style.
 */
@Composable
fun <T> SegmentedSelector(options: List<Pair<T, String>>, selected: T, onSelect: (T) -> Unit, mono: Boolean = false) {
    val tokens = LocalThemeTokens.current
    val shape = RoundedCornerShape(10.dp)
    Row(
        Modifier.fillMaxWidth().clip(shape).background(ThemeColors.fieldBackground).padding(3.dp).selectableGroup(),
        horizontalArrangement = Arrangement.spacedBy(3.dp),
    ) {
        for ((value, label) in options) {
            val isSelected = value == selected
            Box(
                Modifier
                    .weight(1f)
                    .clip(RoundedCornerShape(8.dp))
                    .background(if (isSelected) tokens.accent.color else ThemeColors.fieldBackground.copy(alpha = 0f))
                    .selectable(selected = isSelected, role = Role.RadioButton, onClick = { onSelect(value) })
                    .padding(vertical = 10.dp),
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    label,
                    color = if (isSelected) ThemeColors.onAccent else ThemeColors.textSecondary,
                    style = if (mono) TextStyles.hintStyle else TextStyles.bodyMediumStyle,
                    maxLines = 1,
                )
            }
        }
    }
}
