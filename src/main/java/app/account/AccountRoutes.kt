package app.account

import androidx.activity.ComponentActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.Role
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import app.ui.AppTypography
import app.ui.Dimens
import app.ui.ThemeColors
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

/** Route delete_account: the page of AccountDialogContent; Delete is enabled once DELETE is typed. */
@Composable
fun DeleteAccountScreen(navController: NavHostController) {
    val viewModel: AccountViewModel = appViewModel()
    val ui by viewModel.uiState.collectAsState()
    val confirmationState = remember { mutableStateOf("") }
    val onKeepAccount: () -> Unit = { navController.popBackStack() }
    Column(
        Modifier.fillMaxSize().background(ThemeColors.background).verticalScroll(rememberScrollState())
            .padding(horizontal = Dimens.screenHorizontal, vertical = Dimens.lg),
        verticalArrangement = Arrangement.spacedBy(Dimens.sectionGap),
    ) {
        Text("Back", Modifier.clickable(role = Role.Button, onClick = onKeepAccount), color = ThemeColors.accent, style = AppTypography.body)
        AccountDialogContent(ui.account?.email ?: "", confirmationState, LocalContext.current, confirmationState.value.trim() == "DELETE", onKeepAccount)(this)
    }
}
