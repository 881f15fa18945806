/*
 * Draws a fixed "24/7" caption pill whose shape, fill and text colour all come from the given
 * theme tokens.
 */
package app.home

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import app.ui.Dimens
import app.ui.TextStyles
import app.ui.ThemeColors
import app.ui.ThemeTokens

/** The small "24/7" pill on the Contact support row, in the theme's accent. */
@Composable
fun ContactSupportBadge(tokens: ThemeTokens) {
    // Clipping comes before the background so the fill takes the token shape, and padding comes
    // after so it sits inside the fill.
    Text(
        "24/7",
        modifier = Modifier
            .clip(tokens.shape)
            .background(tokens.getSurfaceColor())
            .padding(horizontal = Dimens.sm, vertical = Dimens.xxs),
        color = tokens.accent.color,
        style = TextStyles.caption,
    )
}
