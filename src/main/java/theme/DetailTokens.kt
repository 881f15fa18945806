package theme

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.ui.Dimens
import app.ui.TextStyles
import app.ui.ThemeColors

// The theme values the detail rows (app.ui.details.DetailRows) name, taken from the app's theme.

val TextPrimary = ThemeColors.textPrimary
val TextSecondary = ThemeColors.textMuted
val CardColor = ThemeColors.fieldBackground
val DividerColor = ThemeColors.divider
val ItemDividerColor = ThemeColors.divider

val TitleTextStyle: TextStyle get() = TextStyles.captionStyle
val HeadingTextStyle: TextStyle get() = TextStyles.bodyMediumStyle
val SubtitleTextStyle: TextStyle get() = TextStyles.bodyLargeStyle
val ValueTextStyle: TextStyle get() = TextStyles.subtitleStyle
val BodyTextStyle: TextStyle get() = TextStyles.bodyLargeStyle
val DetailTextStyle: TextStyle get() = TextStyles.hintStyle
val LabelTextStyle: TextStyle get() = TextStyles.footnoteStyle

val IconSize = 20.dp
val BaseRowHeight = 32.dp
val CardPadding = Dimens.cardPadding
val CardInnerPadding = Dimens.cardPadding
val ContentGap = 12.dp
val SectionGap = Dimens.xs
val LabelGap = Dimens.xxs
val RowPadding = Dimens.sm

/** The style in its emphasized (medium) weight, for a value the user may copy. */
fun TextStyle.emphasized(): TextStyle = copy(fontWeight = FontWeight.Medium)
