package app.session

import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density
import app.glass.GlassScreen
import app.home.HomeActions
import app.launch.LaunchParams
import app.nav.LaunchViewModel
import app.ui.LocalThemeTokens
import app.ui.ThemeStyle
import app.ui.ThemeTokens

// Moved from SettingsScreen.kt: nothing calls it, and GlassScreen, HomeActions and LaunchParams
// are not in the code.
// Rescales density so the available height always spans 1920 units, and switches to the Glass style.
internal fun glassContent(
    density: Density,
    tokens: ThemeTokens,
    viewModel: LaunchViewModel,
    actions: HomeActions,
    launchParams: LaunchParams,
): @Composable BoxWithConstraintsScope.() -> Unit = {
    val scale = with(density) { maxHeight.toPx() } / 1920f
    CompositionLocalProvider(
        LocalDensity provides Density(scale, density.fontScale),
        LocalThemeTokens provides ThemeTokens(ThemeStyle.Glass, tokens.palette),
    ) {
        // For example, a box 2400 px tall gives a scale of 1.25, so its height measures 1920 dp.
        // The user's fontScale and the palette carry over, and only the style changes to Glass.
        GlassScreen(viewModel, actions, launchParams)
    }
}
