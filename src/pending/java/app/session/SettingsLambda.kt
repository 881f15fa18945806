package app.session

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import app.applist.AppItemIcon
import app.backdrop.FlatBackdrop
import app.backdrop.GlassBackdrop
import app.ui.TextStyles
import app.ui.ThemeColors
import app.ui.ThemeStyle
import app.ui3.ServerLocation

internal fun appIconContent(app: AppItem): @Composable () -> Unit = {
    AppItemIcon(app)
}

/**
 * Blank logs show "Empty". Otherwise only the last 60,000 characters are kept, so the newest
 * output stays visible. No wrapping, so long lines scroll sideways.
 */
internal fun logTextContent(logs: State<String>): @Composable () -> Unit = {
    val logText = logs.value
    val text = if (logText.isBlank()) "Empty" else logText.takeLast(60_000)
    Text(
        text = text,
        modifier = Modifier.horizontalScroll(rememberScrollState()),
        color = ThemeColors.Muted,
        softWrap = false,
        style = TextStyles.Caption,
    )
}

/**
 * The label offers the opposite of the location's current favourite state.
 */
internal fun favouriteMenuLabel(location: ServerLocation): @Composable () -> Unit = {
    val text = if (location.isFavourite) "Remove from favourites" else "Add to favourites"
    Text(text, color = ThemeColors.TextSecondary, style = TextStyles.Body)
}

/**
 * Every style except Glass gets the flat backdrop.
 */
internal fun themeBackdrop(style: ThemeStyle): @Composable () -> Unit = {
    if (style == ThemeStyle.Glass) {
        GlassBackdrop()
    } else {
        FlatBackdrop()
    }
}
