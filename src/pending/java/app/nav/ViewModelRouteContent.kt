/*
 * Supplies composable bodies for the profile and plans routes, both backed by an AccountViewModel.
 * Because hiltViewModel is given the activity as owner instead of the back stack entry, both
 * routes get the same ViewModel instance, and its state outlives either destination.
 */
package app.nav

import androidx.activity.ComponentActivity
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.account.AccountNavAction
import app.account.AccountViewModel
import app.screens.ProfileScreen
import app.shell.PlansScreen

/**
 * Holds the content of routes that need a Hilt ViewModel.
 */
internal class ViewModelRouteContent(
    private val viewModelStoreOwner: ComponentActivity,
    private val navController: NavHostController,
) {
    /**
     * Profile selection goes through AccountNavAction with code 4, which receives only the
     * controller.
     */
    val profileContent: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        val viewModel = hiltViewModel<AccountViewModel>(viewModelStoreOwner = viewModelStoreOwner)
        val onSelect = remember(navController) { AccountNavAction(navController, 4) }
        ProfileScreen(viewModel, onSelect)
    }

    /**
     * The three plan actions map to NavigateAction codes 11, 12 and 13, each kept across
     * recomposition by remember keyed on the controller.
     */
    val plansContent: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        val viewModel = hiltViewModel<AccountViewModel>(viewModelStoreOwner = viewModelStoreOwner)
        val onPrimary = remember(navController) { NavigateAction(navController, 11) }
        val onSecondary = remember(navController) { NavigateAction(navController, 12) }
        val onTertiary = remember(navController) { NavigateAction(navController, 13) }
        PlansScreen(viewModel, onPrimary, onSecondary, onTertiary, null)
    }
}
