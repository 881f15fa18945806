package app.paywall

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController
import app.account.AccountViewModel
import app.account.appViewModel
import app.account.openSignIn
import widgets.currentActivity

// The plan routes of the nav graph (paywall, plan_ended): a subscription or a restore sets
// [planState] and opens main; Sign out clears the session and opens sign_in.

private fun NavHostController.openMain(planState: MutableState<Boolean>) {
    planState.value = true
    navigate("main") { popUpTo(graph.id) { inclusive = true } }
}

@Composable
fun PaywallScreen(navController: NavHostController, planState: MutableState<Boolean>) {
    val account: AccountViewModel = appViewModel()
    SubscriptionRoute(
        onSubscribed = { navController.openMain(planState) },
        onSignOut = { account.signOut { navController.openSignIn() } },
        onBack = null,
        viewModel = appViewModel(),
    )
}

/** [cycle] is the billing cycle of the plan that ended (plan_ended?cycle=). */
@Composable
fun PlanEndedScreen(navController: NavHostController, planState: MutableState<Boolean>, cycle: String?) {
    val account: AccountViewModel = appViewModel()
    val viewModel: PaywallViewModel = appViewModel()
    val activity = currentActivity()
    RenewalRoute(
        seatStatus = cycle,
        onRenew = { viewModel.purchase(activity) },
        onRestored = { navController.openMain(planState) },
        onSignOut = { account.signOut { navController.openSignIn() } },
        viewModel = viewModel,
    )
}
