/*
 * Draws a row with an icon tile, tinted by iconColor, on the left and the title above the subtitle
 * on the right.
 */
package app.compose

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.ui.Dimens
import app.ui.TextStyles
import app.ui.ThemeColors
import app.ui.tiles.IconTile

/**
 * Holds the fixed texts and tint; calling the instance composes the row.
 */
class InfoCard(
    private val title: String,
    private val subtitle: String,
    private val iconColor: Color,
) {
    @Composable
    operator fun invoke(columnScope: ColumnScope) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            IconTile {
                InfoCardIcon(iconColor)
            }
            Spacer(Modifier.width(Dimens.itemSpacing))
            // weight(1f) gives the text column all the row width left after the tile and spacer,
            // so long text wraps rather than pushing the tile aside.
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    title,
                    color = ThemeColors.textPrimary,
                    style = TextStyles.cardTitle,
                )
                // Fixed 2.dp gap between title and subtitle rather than a Dimens token.
                Spacer(Modifier.height(2.dp))
                Text(
                    subtitle,
                    color = ThemeColors.textSecondary,
                    style = TextStyles.cardSubtitle,
                )
            }
        }
    }
}
