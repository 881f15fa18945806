package app.nav

import androidx.activity.ComponentActivity
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import app.signin.AuthViewModel
import app.compose.MainViewModel

/**
 * Navigation graph: launch, onboarding and sign-in routes, paywall and plan routes, setup, main and the
 * settings sub-screens.
 */
internal fun NavHostContent(
    launchViewModel: LaunchViewModel,
    navController: NavHostController,
    authViewModel: AuthViewModel,
    planState: MutableState<Boolean>,
    activity: ComponentActivity,
): NavGraphBuilder.() -> Unit = {
    composable("launch") { LaunchScreen(launchViewModel, navController) }
    composable("welcome") { WelcomeScreen(launchViewModel, navController) }
    composable("sign_in") { SignInScreen(authViewModel, navController) }
    composable("two_factor") { TwoFactorScreen(authViewModel, navController) }
    composable("create_account") { CreateAccountScreen(authViewModel, navController) }
    composable("paywall") { PaywallScreen(navController, planState, launchViewModel) }
    composable(
        "plan_ended?cycle={cycle}",
        arguments = listOf(navArgument("cycle") { type = NavType.StringType; nullable = true }),
    ) { entry ->
        PlanEndedScreen(navController, planState, launchViewModel, entry.arguments?.getString("cycle"))
    }
    composable(
        "setup/{step}",
        arguments = listOf(navArgument("step") { type = NavType.StringType }),
    ) { entry ->
        SetupScreen(navController, entry.arguments?.getString("step"))
    }
    composable("main") { MainScreen(activity, navController) }
    composable("account") { AccountScreen(navController, launchViewModel) }
    composable("delete_account") { DeleteAccountScreen(navController) }
    composable("appearance") { AppearanceScreen(navController) }
    composable("auto_connect") { AutoConnectScreen(navController) }
    composable("protocol") { ProtocolScreen(navController) }
    composable("split_tunnel") { SplitTunnelScreen(navController) }
    composable("dns") { DnsScreen(navController) }
    composable("diagnostics") { DiagnosticsScreen(activity, navController) }
    composable("logs") { LogsScreen(navController) }
    composable("speed_test") { SpeedTestScreen(navController) }
}

/**
 * Lazy list content: sorts the entries and renders each as a keyed row.
 */
internal fun ServerListContent(
    servers: State<List<Server>>,
    favorites: State<Set<String>>,
    viewModel: MainViewModel,
    expandedId: MutableState<String?>,
    connectedId: State<String?>,
): LazyListScope.() -> Unit = {
    val sorted = servers.value.sortedWith(
        compareBy<Server>({ it.country }, { it.id !in favorites.value }, { it.name }),
    )
    items(sorted, key = { it.id }) { server ->
        ServerRow(server, viewModel, expandedId, favorites, connectedId)
    }
}
