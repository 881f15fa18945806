/*
 * Provides small TV composables drawn only from TvColors and TvTextStyles: rounded tiles for a
 * flag or an icon, a settings row and a dialog. They keep no state of their own, and each one
 * draws from its parameters and reports taps through its callbacks.
 */
package widgets

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import theme.TvColors
import theme.TvTextStyles

/** A country flag drawn from its emoji; an empty flag leaves a blank tile. */
@Composable
fun FlagImage(flag: String, modifier: Modifier = Modifier) {
    // The clip comes before the background so the surface fill takes the rounded corners. The
    // emoji is drawn as 28 sp text, so an empty string leaves only the tile.
    Box(modifier.clip(RoundedCornerShape(8.dp)).background(TvColors.surface), contentAlignment = Alignment.Center) {
        Text(flag, fontSize = 28.sp)
    }
}

/** A square tile of [size] holding an icon. */
@Composable
fun IconTile(size: Dp, content: @Composable BoxScope.() -> Unit) {
    // The clip comes before the background here too. Otherwise the border colour would fill square
    // corners.
    Box(
        Modifier.size(size).clip(RoundedCornerShape(12.dp)).background(TvColors.border),
        contentAlignment = Alignment.Center,
        content = content,
    )
}

/** One choice in a settings list: title, description and a trailing mark. */
@Composable
fun OptionListItem(
    title: String,
    description: String?,
    trailing: @Composable () -> Unit,
    enabled: Boolean,
    onClick: () -> Unit,
    descriptionMaxLines: Int,
) {
    // clickable comes before padding, so the tap and focus area includes the 12 dp vertical
    // padding. When enabled is false, the row still shows but ignores clicks.
    Row(
        Modifier.fillMaxWidth().clickable(enabled = enabled, onClick = onClick).padding(vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // With a weight of 1, the text column takes the remaining width, which keeps the trailing
        // mark at the row's end.
        Column(Modifier.weight(1f)) {
            // A disabled row dims only its title. The description keeps the secondary colour.
            Text(title, style = TvTextStyles.body, color = if (enabled) TvColors.textPrimary else TvColors.textTertiary)
            // A null, empty or blank description is left out entirely, so no empty line is laid
            // out.
            if (!description.isNullOrBlank()) {
                // Text longer than descriptionMaxLines is cut with an ellipsis.
                Text(
                    description,
                    style = TvTextStyles.caption,
                    color = TvColors.textSecondary,
                    maxLines = descriptionMaxLines,
                    overflow = TextOverflow.Ellipsis,
                )
            }
        }
        // The trailing mark is drawn after the weighted column and gets its own measured width.
        trailing()
    }
}

/** A dialog with a message, a confirm button and an optional dismiss button. */
@Composable
fun TvDialog(
    title: String,
    message: String,
    confirmLabel: String,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
    dismissLabel: String? = null,
) {
    // onDismiss serves both an outside tap or back press and the dismiss button. When dismissLabel
    // is null, dismissButton is null, so only the confirm button shows.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(title) },
        text = { Text(message) },
        confirmButton = { TextButton(onClick = onConfirm) { Text(confirmLabel) } },
        dismissButton = dismissLabel?.let { { TextButton(onClick = onDismiss) { Text(it) } } },
    )
}
