package app.speedtest

import androidx.activity.ComponentActivity
import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import app.account.appViewModel

// The tools routes of the nav graph (logs, speed_test, diagnostics): their pages with the view
// models from the app's factory and the navigation their links lead to.

@Composable
fun LogsScreen(navController: NavHostController) {
    LogsScreen(onBack = { navController.popBackStack() }, viewModel = appViewModel(), support = appViewModel())
}

@Composable
fun SpeedTestScreen(navController: NavHostController) {
    SpeedTestScreen(onBack = { navController.popBackStack() }, viewModel = appViewModel())
}

@Composable
fun DiagnosticsScreen(activity: ComponentActivity, navController: NavHostController) {
    DiagnosticsScreen(
        onBack = { navController.popBackStack() },
        security = appViewModel(),
        support = appViewModel(),
        // Home's view model, of the main route this page is opened from.
        home = viewModel(navController.getBackStackEntry("main"), factory = activity.defaultViewModelProviderFactory),
        onOpenVpn = { navController.popBackStack("main", false) },
        onOpenLogs = { navController.navigate("logs") },
        onOpenSpeedTest = { navController.navigate("speed_test") },
    )
}
