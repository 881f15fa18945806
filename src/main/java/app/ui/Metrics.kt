package app.ui

import androidx.compose.ui.unit.dp

/** Sizes of touch targets, fields and row icons. */
object Sizes {
    val touchTarget = 48.dp
    val fieldHeight = 52.dp
    val rowIcon = 40.dp
    val baseSize = 56.dp
    val focusBorderWidth = 2.dp
}

/** Icon sizes. */
object IconSizes {
    val medium = 20.dp
}

/** Spacing between the parts of a card or grid. */
object Spacing {
    val small = Dimens.sm
    val medium = 12.dp
    val large = Dimens.md
    val metricGap = 12.dp
}

/** Gap of the stat grids. */
object GridSpacing {
    val gap = 12.dp
}

/** Text sizes with a floor. */
object TextSizes {
    /** The smallest size (sp) a shrinking headline may take. */
    const val minHeadline = 24f
}

/** Placement of screen content. */
object ScreenMetrics {
    val contentTop = Dimens.lg
}

/** Server rows in the card layout. */
object CardDimens {
    val flagSize = 28.dp
    val rowMinHeight = 56.dp
}

/** Server rows in the table layout. */
object TableDimens {
    val codeColumnWidth = 40.dp
    val flagGap = 10.dp
    val rowMinHeight = 44.dp
}

/** Body text styles under the names the server rows use. */
object BodyTextStyles {
    val bodyMedium get() = TextStyles.bodyMediumStyle
}
