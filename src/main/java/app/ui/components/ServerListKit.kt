/*
 * Draws a sideways-scrolling row of pill-shaped chips from value-label pairs and builds the server
 * list's filter row on it. A tap only reports the chip's value through onSelect; the row keeps no
 * selection of its own, so the caller must pass that value back as selected for the highlight to
 * move. The header function just forwards to ServerListHeader.
 */
package app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import app.ui.Dimens
import app.ui.LocalThemeTokens
import app.ui.TextStyles
import app.ui.ThemeColors
import app.ui.screens.ServerFilter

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
    // Read from the composition local, so a changed accent recolours the selected chip on the next
    // recomposition.
    val accent = LocalThemeTokens.current.accent.color
    Row(
        modifier.fillMaxWidth().horizontalScroll(rememberScrollState()).padding(contentPadding),
        horizontalArrangement = Arrangement.spacedBy(Dimens.sm),
    ) {
        // Chips appear in list order; if two options share a value, both show as selected, and if
        // none matches selected, none is filled.
        for ((value, label) in options) {
            val isSelected = value == selected
            // A 50 percent corner radius makes the ends fully round at any chip width; the same
            // shape is used for the clip and the border so they line up.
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
    // ServerFilter.entries keeps declaration order, so the chips follow the enum's order.
    GlassChipRow(ServerFilter.entries.map { it to if (glass) it.glassLabel else it.label }, selected, onSelect, modifier)
}

/** The column titles over the table layout of the server list (ServerListHeader). */
@Composable
fun serverListHeader(modifier: Modifier = Modifier) = ServerListHeader(modifier)
