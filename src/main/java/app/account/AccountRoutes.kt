package app.account

import androidx.activity.ComponentActivity
import androidx.compose.runtime.Composable
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import widgets.currentActivity

// The account routes of the nav graph (account, delete_account): their screens with the view model
// from the app's own factory (the activity's) and the navigation their buttons lead to.

/** A view model of this back-stack entry, built by the app's factory (ServiceFactory kind 1). */
@Composable
inline fun <reified T : ViewModel> appViewModel(): T =
    viewModel(factory = (currentActivity() as ComponentActivity).defaultViewModelProviderFactory)

/** After sign out: the sign-in page, with nothing to go back to. */
fun NavHostController.openSignIn() = navigate("sign_in") { popUpTo(graph.id) { inclusive = true } }

@Composable
fun AccountScreen(navController: NavHostController) {
    AccountScreen(
        viewModel = appViewModel(),
        onBack = { navController.popBackStack() },
        onChoosePlan = { navController.navigate("paywall") },
        onSignedOut = { navController.openSignIn() },
        onDeleteAccount = { navController.navigate("delete_account") },
    )
}

@Composable
fun DeleteAccountScreen(navController: NavHostController) {
    DeleteAccountScreen(viewModel = appViewModel(), onKeepAccount = { navController.popBackStack() })
}
