package app.shell

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import app.nav.LaunchRoute
import com.quavilia.flutter.app.R

/**
 * Opens the screen the launch route resolved to. A null target means it is still being resolved, so
 * nothing happens yet. The launch route is taken off the back stack, so back does not return to it.
 */
fun go(navController: NavHostController, target: LaunchRoute?) {
    if (target == null) return
    navController.navigate(target.route) {
        popUpTo("launch") { inclusive = true }
        launchSingleTop = true
    }
}

/** Shown on the launch route while the first screen is being resolved. */
@Composable
fun LaunchScreen() {
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        CircularProgressIndicator()
    }
}

/**
 * Choice screen of the launch flow: go back, delete the account, see the plans, or sign out
 * ([onSignOut] signs out once the launch view model is ready).
 */
@Composable
fun LaunchChoiceScreen(
    onBack: () -> Unit,
    onDeleteAccount: () -> Unit,
    onSeePlans: () -> Unit,
    onSignOut: () -> Unit,
    modifier: Modifier?,
) {
    Column(
        modifier = (modifier ?: Modifier).fillMaxSize().padding(24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Button(onClick = onSeePlans, modifier = Modifier.fillMaxWidth()) { Text(stringResource(R.string.launch_choice_plans)) }
        TextButton(onClick = onSignOut) { Text(stringResource(R.string.launch_choice_sign_out)) }
        TextButton(onClick = onDeleteAccount) { Text(stringResource(R.string.launch_choice_delete)) }
        TextButton(onClick = onBack) { Text(stringResource(R.string.launch_choice_back)) }
    }
}
