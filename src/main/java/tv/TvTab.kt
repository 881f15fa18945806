package tv

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import theme.TvTheme

/** The tabs of the TV home screen, in the order they show. */
enum class TvTab(val label: String) {
    Home("Home"),
    Servers("All servers"),
    Settings("Settings"),
}

/** A settings-row icon tinted with the theme's highlight. */
@Composable
fun SettingsIcon(iconRes: Int, theme: TvTheme) {
    Image(
        painterResource(iconRes),
        null,
        Modifier.size(32.dp),
        colorFilter = ColorFilter.tint(theme.palette.highlight),
    )
}
