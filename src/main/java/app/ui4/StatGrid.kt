/*
 * Lays out a row of equal-width stat cells, each with its label over its value, on the field
 * background in the theme's shape. Each cell's semantics is merged so a screen reader reads the
 * label and value as one item.
 */
package app.ui4

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import app.ui.GridSpacing
import app.ui.LocalThemeTokens
import app.ui.TextStyles
import app.ui.ThemeColors
import app.ui.components.contentColor
import app.ui3.DataRow

/** Stats side by side: a label in capitals over each value, the value in its tone's colour. */
@Composable
fun StatGrid(stats: List<DataRow>, modifier: Modifier = Modifier) {
    // This uses the tokens' general shape, not the cardShape the buttons use.
    val shape = LocalThemeTokens.current.shape
    Row(modifier, horizontalArrangement = Arrangement.spacedBy(GridSpacing.gap)) {
        for (stat in stats) {
            // weight(1f) gives every cell an equal share. Three stats each get a third of the
            // width left after two gaps. clip comes before background so the fill is rounded, and
            // padding comes after it so the inset stays inside the fill.
            Column(
                Modifier
                    .weight(1f)
                    .clip(shape)
                    .background(ThemeColors.fieldBackground)
                    .padding(GridSpacing.gap)
                    .semantics(mergeDescendants = true) { contentDescription = "${stat.label}: ${stat.value}" },
            ) {
                Text(stat.label, color = ThemeColors.textMuted, style = TextStyles.footnoteStyle)
                // With no tone, the value uses the secondary text colour. Otherwise contentColor()
                // of the BannerLevel tone is used.
                Text(stat.value, color = stat.tone?.contentColor() ?: ThemeColors.textSecondary, style = TextStyles.linkStyle)
            }
        }
    }
}
