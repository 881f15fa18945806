/*
 * Draws one card row: an icon box, a title over a summary line, and a small secondary action
 * button at the right end. The caller supplies all text, the status and the click handler. The
 * card keeps no state of its own, so each recomposition shows exactly what the caller passed.
 */
package app.security

import app.ui.Dimens
import app.ui.ThemeColors
import app.ui.TextStyles
import app.ui.components.IconContent
import app.ui.components.PVCard
import app.ui.components.containerColor
import app.ui2.contentBox
import app.ui3.BannerLevel
import app.ui3.ButtonSize
import app.ui3.ButtonStyle
import app.ui4.ActionButton
import progress.TextComposable
import androidx.annotation.DrawableRes
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

@Composable
fun InfoCard(
    @DrawableRes iconRes: Int,
    title: String,
    summary: String,
    status: BannerLevel?,
    actionLabel: String,
    enabled: Boolean,
    onClick: () -> Unit,
) {
    PVCard {
        Row(verticalAlignment = Alignment.CenterVertically) {
            contentBox {
                IconContent(iconRes = iconRes)
            }
            Spacer(Modifier.width(Dimens.spacingMd))
            // weight(1f) gives the text column whatever width the icon, spacers and button leave,
            // so long text narrows the column instead of pushing the button out of the row.
            Column(modifier = Modifier.weight(1f)) {
                TextComposable(title, color = ThemeColors.textSecondary, style = TextStyles.titleStyle)
                // A null status falls back to the muted text colour; otherwise the summary colour
                // comes from containerColor for that BannerLevel.
                TextComposable(summary,
                    color = status?.run { containerColor(this) } ?: ThemeColors.textMuted,
                    style = TextStyles.labelStyle)
            }
            Spacer(Modifier.width(Dimens.spacingSm))
            // enabled goes straight to the button, so a caller can block taps (for example while a
            // test runs) while the card itself stays drawn.
            ActionButton(text = actionLabel, onClick = onClick, style = ButtonStyle.Secondary, size = ButtonSize.Small,
                enabled = enabled, fullWidth = false)
        }
    }
}
