/*
 * Provides small composable lambdas: an app's icon, a favourites menu label that flips with the
 * location's favourite flag, and a backdrop picked from the theme style.
 */
package app.session

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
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

internal fun favouriteMenuLabel(location: ServerLocation): @Composable () -> Unit = {
    val text = if (location.isFavourite) "Remove from favourites" else "Add to favourites"
    Text(text, color = ThemeColors.TextSecondary, style = TextStyles.Body)
}

internal fun themeBackdrop(style: ThemeStyle): @Composable () -> Unit = {
    if (style == ThemeStyle.Glass) {
        GlassBackdrop()
    } else {
        FlatBackdrop()
    }
}
