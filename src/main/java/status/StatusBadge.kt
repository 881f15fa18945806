/*
 * Draws a small pill-shaped label whose text colour and background tint both come from one colour
 * chosen by level.
 */
package status

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.ui.AppTypography
import app.ui.Dimens
import app.ui.ThemeColors
import widgets.StatusLevel

/** A small tinted label; [compact] trims its padding. */
@Composable
fun StatusBadge(text: String, level: StatusLevel, compact: Boolean = false) {
    // Used as an expression without else, so it must cover every StatusLevel; a new level will not
    // compile until it is mapped here.
    val color = when (level) {
        StatusLevel.Secure -> ThemeColors.successGreen
        StatusLevel.Warning -> ThemeColors.warningYellow
        StatusLevel.Info -> ThemeColors.textSecondary
    }
    // Background comes before padding, so the 15% alpha tint fills the padded area behind the
    // full-colour text.
    Text(
        text,
        modifier = Modifier
            .background(color.copy(alpha = 0.15f), RoundedCornerShape(Dimens.sm))
            .padding(horizontal = if (compact) Dimens.sm else Dimens.md, vertical = if (compact) Dimens.xxs else Dimens.xs),
        color = color,
        style = AppTypography.caption,
    )
}
