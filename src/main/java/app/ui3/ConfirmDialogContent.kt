/*
 * Renders the body of a confirmation dialog as one column: a title marked as an accessibility
 * heading, a message in the secondary text color, then two stacked buttons. The caller supplies
 * every string and both click handlers. The composable holds no state, and the destructive flag
 * only switches the first button's style.
 */
package app.ui3

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import app.ui.Dimens
import app.ui.TextStyles
import app.ui.ThemeColors
import app.ui.ThemeTokens
import app.ui4.StyledButton

@Composable
private fun ConfirmDialogContent(
    theme: ThemeTokens,
    title: String,
    message: String,
    primaryLabel: String,
    onPrimaryClick: () -> Unit,
    destructive: Boolean,
    secondaryLabel: String,
    onSecondaryClick: () -> Unit,
) {
    // Modifier order matters here. clip comes before background so the surface color is cut to
    // theme.shape, and the border reuses that shape so its outline matches. padding comes last so
    // the text and buttons sit inside the border.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(theme.shape)
            .background(ThemeColors.surface, RectangleShape)
            .border(1.dp, ThemeColors.outline, theme.shape)
            .padding(Dimens.spacingLarge),
        horizontalAlignment = Alignment.Start,
    ) {
        // The heading semantics let screen readers announce the title and jump to it.
        Text(
            title,
            modifier = Modifier.semantics { heading() },
            color = ThemeColors.textPrimary,
            style = TextStyles.titleStyle,
        )
        Spacer(Modifier.height(Dimens.spacingMedium))
        Text(
            message,
            color = ThemeColors.textSecondary,
            style = TextStyles.footnoteStyle,
        )
        Spacer(Modifier.height(Dimens.spacingLarge))
        // The first button uses the Destructive style when destructive is true and Primary
        // otherwise, while the second button is always Secondary.
        StyledButton(
            label = primaryLabel,
            onClick = onPrimaryClick,
            style = if (destructive) ButtonStyle.Destructive else ButtonStyle.Primary,
        )
        Spacer(Modifier.height(Dimens.buttonGap))
        StyledButton(
            label = secondaryLabel,
            onClick = onSecondaryClick,
            style = ButtonStyle.Secondary,
        )
    }
}
