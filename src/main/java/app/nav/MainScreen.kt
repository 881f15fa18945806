/*
 * Hosts the main route. It keeps the selected tab in saveable state, runs pending intent and
 * shortcut commands through VpnCommandEffect, and animates between tab contents above the
 * TabSelector bar.
 */
package app.nav

import androidx.activity.ComponentActivity
import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import app.account.appViewModel
import app.ui3.TabSelection
import app.ui4.TabSelector
import home.HomeViewModel

/**
 * The main route: the selected tab's content above the tab bar.
 */
@Composable
fun MainScreen(activity: ComponentActivity, navController: NavHostController) {
    val viewModel: HomeViewModel = appViewModel()
    // The tab survives configuration changes and starts at Home. VpnCommandEffect also sets it
    // back to Home whenever it runs a command.
    val selectedTab = rememberSaveable { mutableStateOf(TabSelection.Home) }
    // Connect / connect-to / disconnect commands from intents and shortcuts.
    VpnCommandEffect(viewModel, selectedTab)
    Column(Modifier.fillMaxSize()) {
        // Weight 1f gives the content all the height the tab bar leaves. AnimatedRouteContent gets
        // navigation as a lambda and zero bottom padding.
        AnimatedContent(
            targetState = selectedTab.value,
            modifier = Modifier.weight(1f).fillMaxWidth(),
            label = "main-tab",
            content = AnimatedRouteContent(viewModel, selectedTab, { navController.navigate(it) }, 0.dp),
        )
        TabSelector(selectedTab.value, { selectedTab.value = it }, Modifier.fillMaxWidth())
    }
}
