/*
 * Draws count identical skeleton rows in the given color, with medium spacing between rows and
 * none before the first. Each row vertically centers a rounded square of the row-icon size, a
 * weighted column holding a wider and a narrower bar, and a fixed 40dp bar. The column takes all
 * the width left over, so the trailing bar stays at the row's end.
 */
package app.ui3

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.ui.Sizes
import app.ui.Spacing

/**
 * Placeholder card rows: a rounded leading box, two stacked bars and a trailing bar per row.
 */
@Composable
fun CardRowsContent(count: Int, color: Color) {
    // A count of zero or less draws nothing.
    repeat(count) { index ->
        if (index > 0) {
            Spacer(Modifier.height(Spacing.medium))
        }
        Row(verticalAlignment = Alignment.CenterVertically) {
            Box(modifier = Modifier.size(Sizes.rowIcon).clip(RoundedCornerShape(10.dp)).background(color))
            Spacer(Modifier.width(Spacing.large))
            Column(modifier = Modifier.weight(1f)) {
                // These fractions are of the weighted column's width, not the whole row's.
                Box(modifier = Modifier.fillMaxWidth(0.55f).height(14.dp).clip(PlaceholderBarShape).background(color))
                Spacer(Modifier.height(Spacing.small))
                Box(modifier = Modifier.fillMaxWidth(0.35f).height(10.dp).clip(PlaceholderBarShape).background(color))
            }
            Box(modifier = Modifier.width(40.dp).height(10.dp).clip(PlaceholderBarShape).background(color))
        }
    }
}
