package app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import app.ui.Dimens
import app.ui.LocalThemeTokens
import app.ui.Sizes
import app.ui.TextStyles
import app.ui.ThemeColors
import app.ui.screens.ServerFilter
import app.ui3.InfoIcon
import com.quavilia.flutter.app.R

/** The server list's search field: a search icon, the query, and a clear button once typed in. */
@Composable
fun serverSearchField(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    placeholder: String = "Search locations",
) {
    val tokens = LocalThemeTokens.current
    Row(
        modifier = modifier
            .fillMaxWidth()
            .height(Sizes.fieldHeight)
            .clip(tokens.shape)
            .background(ThemeColors.fieldBackground)
            .border(1.dp, ThemeColors.border, tokens.shape)
            .padding(horizontal = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        InfoIcon(resId = R.drawable.pv_ic_search, tint = ThemeColors.textHint, size = 20.dp)
        Spacer(Modifier.width(Dimens.sm))
        Box(Modifier.weight(1f)) {
            if (value.isEmpty()) Text(placeholder, color = ThemeColors.textHint, style = TextStyles.bodyStyle)
            BasicTextField(
                value = value,
                onValueChange = onValueChange,
                modifier = Modifier.fillMaxWidth().semantics { contentDescription = placeholder },
                singleLine = true,
                textStyle = TextStyles.bodyStyle.copy(color = ThemeColors.textSecondary),
                cursorBrush = SolidColor(tokens.accent.color),
            )
        }
        if (value.isNotEmpty()) {
            Box(
                Modifier.size(32.dp).clip(CircleShape).clickable(role = Role.Button) { onValueChange("") },
                contentAlignment = Alignment.Center,
            ) { InfoIcon(resId = R.drawable.pv_ic_close, tint = ThemeColors.textHint, size = 18.dp, contentDescription = "Clear search") }
        }
    }
}

/**
 * Filter chips in a row that scrolls sideways; one is selected. The selected chip is filled with
 * the accent.
 */
@Composable
fun <T> GlassChipRow(
    options: List<Pair<T, String>>,
    selected: T,
    onSelect: (T) -> Unit,
    modifier: Modifier = Modifier,
    contentPadding: PaddingValues = PaddingValues(0.dp),
) {
    val accent = LocalThemeTokens.current.accent.color
    Row(
        modifier.fillMaxWidth().horizontalScroll(rememberScrollState()).padding(contentPadding),
        horizontalArrangement = Arrangement.spacedBy(Dimens.sm),
    ) {
        for ((value, label) in options) {
            val isSelected = value == selected
            val shape = RoundedCornerShape(percent = 50)
            Box(
                Modifier
                    .height(Dimens.chipHeight)
                    .clip(shape)
                    .background(if (isSelected) accent else ThemeColors.fieldBackground)
                    .border(1.dp, if (isSelected) accent else ThemeColors.border, shape)
                    .selectable(selected = isSelected, role = Role.Tab) { onSelect(value) }
                    .padding(horizontal = Dimens.chipPaddingHorizontal),
                contentAlignment = Alignment.Center,
            ) {
                Text(label, color = if (isSelected) ThemeColors.onAccent else ThemeColors.textSecondary, style = TextStyles.chip)
            }
        }
    }
}

/** The filter chips of the server list: every filter, under the theme's label. */
@Composable
fun serverFilterRow(selected: ServerFilter, onSelect: (ServerFilter) -> Unit, modifier: Modifier = Modifier) {
    val glass = LocalThemeTokens.current.isGlass
    GlassChipRow(ServerFilter.entries.map { it to if (glass) it.glassLabel else it.label }, selected, onSelect, modifier)
}

/** The column titles over the table layout of the server list (ServerListHeader). */
@Composable
fun serverListHeader(modifier: Modifier = Modifier) = ServerListHeader(modifier)
