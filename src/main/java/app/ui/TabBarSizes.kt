package app.ui

import androidx.compose.ui.unit.dp

/** The floating (glass) tab bar: its height, its gap above the screen edge, and the tab icons. */
object BarSizes {
    val barHeight = 56.dp
    val bottomMargin = 12.dp
    val iconSize = 20.dp
}

/** The flat tab bar: space above the labels, the tab height and the selected tab's underline. */
object TabSizes {
    val topPadding = 8.dp
    val tabHeight = 40.dp
    val indicatorHeight = 2.dp
}
