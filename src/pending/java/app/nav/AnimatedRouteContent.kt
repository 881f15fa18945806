package app.nav

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.Dp
import app.compose.MainViewModel
import app.home.HomeTabContent
import app.locations.LocationsTabContent
import app.main.MainTab
import app.plan.PlanTabContent
import app.settings.SettingsTabContent

/**
 * Animated content for the main screen's tabs: renders the tab that is the current target.
 */
internal fun AnimatedRouteContent(
    viewModel: MainViewModel,
    selectedTab: MutableState<MainTab>,
    onNavigate: (String) -> Unit,
    contentPadding: Dp,
): @Composable AnimatedContentScope.(MainTab) -> Unit = { current ->
    when (current) {
        // Home's first callback switches tabs in place; account and speed test open separate
        // routes through onNavigate.
        MainTab.Home -> HomeTabContent(
            viewModel,
            { selectedTab.value = MainTab.Locations },
            { onNavigate("account") },
            { onNavigate("speed_test") },
            contentPadding,
        )
        MainTab.Locations -> LocationsTabContent(
            viewModel,
            { selectedTab.value = MainTab.Home },
            contentPadding,
        )
        // The Account tab shows plan content, and its action opens the same "account" route as
        // Home.
        MainTab.Account -> PlanTabContent(
            viewModel,
            { onNavigate("account") },
            contentPadding,
        )
        MainTab.Settings -> SettingsTabContent(viewModel, onNavigate, contentPadding)
    }
}
