/*
 * Supplies composable bodies for three routes that depend on the launch ViewModel. Each body wraps
 * its callbacks in remember, keyed on the objects they capture, so the same action instances
 * survive recomposition until the ViewModel or controller changes. The launch route reads the
 * ViewModel's launch state and navigates whenever its value changes.
 */
package app.nav

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.shell.LaunchChoiceScreen
import app.shell.LaunchScreen
import app.shell.go
import app.signin.WelcomeScreen

/**
 * Holds the content of the routes that need the launch ViewModel.
 */
internal class StateRouteContent(
    private val launchViewModel: LaunchViewModel,
    private val navController: NavHostController,
) {
    /**
     * Back, delete account and plans each map to a numbered NavigateAction, while sign-out goes
     * through ActionRunner with code 0 and is given the ViewModel as well.
     */
    val launchChoiceContent: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        val onBack = remember(navController) { NavigateAction(navController, 2) }
        val onDeleteAccount = remember(navController) { NavigateAction(navController, 3) }
        val onSeePlans = remember(navController) { NavigateAction(navController, 4) }
        val onSignOut = remember(launchViewModel, navController) {
            ActionRunner(launchViewModel, navController, 0)
        }
        LaunchChoiceScreen(onBack, onDeleteAccount, onSeePlans, onSignOut, null)
    }

    val launchContent: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        val targetState = launchViewModel.launchState.collectAsState()
        // Navigates each time the launch destination changes.
        LaunchedEffect(targetState.value) {
            // The value passed here is also the effect key, so each run navigates to the state
            // that restarted it and cancels the earlier run.
            go(navController, targetState.value)
        }
        LaunchScreen()
    }

    /**
     * Continue and sign-in use ActionRunner with codes 1 and 2, sharing the same ViewModel and
     * controller.
     */
    val welcomeContent: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        val onContinue = remember(launchViewModel, navController) {
            ActionRunner(launchViewModel, navController, 1)
        }
        val onSignIn = remember(launchViewModel, navController) {
            ActionRunner(launchViewModel, navController, 2)
        }
        WelcomeScreen(onContinue, onSignIn)
    }
}
