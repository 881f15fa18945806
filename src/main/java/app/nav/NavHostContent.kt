/*
 * Builds the lambda that registers every route of the navigation host by its string name. The
 * launch and welcome routes delegate to StateRouteContent, which is built from the launch view
 * model. The setup/{step} route delegates to NavRouteContent along with its back-stack entry.
 * authViewModel is shared by the sign-in, two-factor and create-account screens. planState is
 * shared by the paywall and plan-ended screens, and plan_ended passes on its optional, nullable
 * cycle argument. Each settings sub-screen gets popBackStack as its back action and a view model
 * from appViewModel(). Route strings here must match those passed to navigate elsewhere, such as
 * account and speed_test.
 */
package app.nav

import androidx.activity.ComponentActivity
import androidx.compose.runtime.MutableState
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import app.account.AccountScreen
import app.account.DeleteAccountScreen
import app.account.UrlOpener
import app.paywall.PaywallScreen
import app.paywall.PlanEndedScreen
import app.signin.AuthViewModel
import app.signin.CreateAccountScreen
import app.signin.TwoFactorScreen
import app.signin.openSignedIn
import app.signin.signInScreen
import app.account.appViewModel
import app.session.SplitTunnelScreen
import app.ui.support.ScreenHelpers.Companion.AppearanceScreen
import app.ui.support.ScreenHelpers.Companion.AutoConnectScreen
import app.ui.support.ScreenHelpers.Companion.DnsScreen
import app.ui.support.ScreenHelpers.Companion.ProtocolScreen
import app.speedtest.DiagnosticsScreen
import app.speedtest.LogsScreen
import app.speedtest.SpeedTestScreen
import home.HomeViewModel as MainViewModel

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
    val stateRoutes = StateRouteContent(launchViewModel, navController)
    val navRoutes = NavRouteContent(navController)
    composable("launch") { stateRoutes.launchContent(this, it) }
    composable("welcome") { stateRoutes.welcomeContent(this, it) }
    composable("sign_in") {
        // Back goes through the activity's back-press dispatcher, and openSignedIn is the success
        // path. The UrlOpener is created inside its lambda, so each call builds a new opener and
        // invokes it at once.
        signInScreen(
            authViewModel, activity.onBackPressedDispatcher::onBackPressed, navController::openSignedIn,
            NavigateAction(navController, 17), { UrlOpener(activity, 4)() },
        )
    }
    composable("two_factor") { TwoFactorScreen(authViewModel, navController) }
    composable("create_account") { CreateAccountScreen(authViewModel, navController) }
    composable("paywall") { PaywallScreen(navController, planState) }
    composable(
        "plan_ended?cycle={cycle}",
        arguments = listOf(navArgument("cycle") { type = NavType.StringType; nullable = true }),
    ) { entry ->
        PlanEndedScreen(navController, planState, entry.arguments?.getString("cycle"))
    }
    composable(
        "setup/{step}",
        arguments = listOf(navArgument("step") { type = NavType.StringType }),
    ) { entry ->
        navRoutes.stepContent(this, entry)
    }
    composable("main") { MainScreen(activity, navController) }
    composable("account") { AccountScreen(navController) }
    composable("delete_account") { DeleteAccountScreen(navController) }
    composable("appearance") { AppearanceScreen(navController::popBackStack, appViewModel()) }
    composable("auto_connect") { AutoConnectScreen(navController::popBackStack, appViewModel()) }
    composable("protocol") { ProtocolScreen(navController::popBackStack, appViewModel()) }
    composable("split_tunnel") { SplitTunnelScreen(navController::popBackStack, appViewModel()) }
    composable("dns") { DnsScreen(navController::popBackStack, appViewModel()) }
    composable("diagnostics") { DiagnosticsScreen(activity, navController) }
    composable("logs") { LogsScreen(navController) }
    composable("speed_test") { SpeedTestScreen(navController) }
}
