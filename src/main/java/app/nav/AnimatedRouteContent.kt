/*
 * Maps each TabSelection value to the composable that draws that tab, giving each tab the shared
 * view model, the content padding and its callbacks. Moves between tabs write selectedTab
 * directly, while moves to other screens pass a route string to onNavigate.
 */
package app.nav

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.Dp
import home.HomeViewModel as MainViewModel
import app.home.HomeTabContent
import app.locations.LocationsTabContent
import app.ui3.TabSelection
import app.plan.PlanTabContent
import app.settings.SettingsTabContent

/**
 * Animated content for the main screen's tabs: renders the tab that is the current target.
 */
internal fun AnimatedRouteContent(
    viewModel: MainViewModel,
    selectedTab: MutableState<TabSelection>,
    onNavigate: (String) -> Unit,
    contentPadding: Dp,
): @Composable AnimatedContentScope.(TabSelection) -> Unit = { current ->
    when (current) {
        // Home can switch to the Locations tab through the shared state and opens the account and
        // speed_test routes.
        TabSelection.Home -> HomeTabContent(
            viewModel,
            { selectedTab.value = TabSelection.Locations },
            { onNavigate("account") },
            { onNavigate("speed_test") },
            contentPadding,
        )
        TabSelection.Locations -> LocationsTabContent(
            viewModel,
            { selectedTab.value = TabSelection.Home },
            contentPadding,
        )
        TabSelection.Account -> PlanTabContent(
            viewModel,
            { onNavigate("account") },
            contentPadding,
        )
        // Settings receives onNavigate itself, so it can open any route by name.
        TabSelection.Settings -> SettingsTabContent(viewModel, onNavigate, contentPadding)
    }
}
