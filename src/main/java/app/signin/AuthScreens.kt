package app.signin

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.style.TextDecoration
import androidx.navigation.NavHostController
import app.nav.LaunchRoute
import app.ui.AppTypography
import app.ui.Dimens
import app.ui.ThemeColors

// The phone's account-creation and two-factor pages (routes create_account and two_factor), with the
// texts of the create-account page body (PageContent variant 0) and of the code step of the sign-in
// screen.

/** Opens the screen the plan gate chose after a sign-in, with the sign-in pages taken off the stack. */
internal fun NavHostController.openSignedIn(route: LaunchRoute) {
    navigate(route.route) { popUpTo(graph.id) { inclusive = true } }
}

@Composable
private fun AuthPage(content: @Composable () -> Unit) {
    Column(
        Modifier.fillMaxSize().background(ThemeColors.background).verticalScroll(rememberScrollState())
            .padding(horizontal = Dimens.screenHorizontal, vertical = Dimens.lg),
        verticalArrangement = Arrangement.spacedBy(Dimens.md),
    ) { content() }
}

@Composable
private fun LinkText(text: String, onClick: () -> Unit) {
    Text(
        text,
        modifier = Modifier.clickable(role = Role.Button, onClick = onClick).padding(vertical = Dimens.xs),
        color = ThemeColors.accent,
        style = AppTypography.body,
        textDecoration = TextDecoration.Underline,
    )
}

@Composable
private fun ErrorLine(message: String?) {
    if (message != null) Text(message, color = ThemeColors.errorRed, style = AppTypography.body)
}

/** Route create_account. */
@Composable
internal fun CreateAccountScreen(viewModel: AuthViewModel, navController: NavHostController) {
    val ui by viewModel.uiStateHolder.collectAsState()
    // "Sign in instead" and "Sign in" replace this page with sign_in.
    val toSignIn = { navController.navigate("sign_in") { popUpTo("create_account") { inclusive = true } } }
    AuthPage {
        LinkText("Back") { navController.popBackStack() }
        Text("Create account", Modifier.semantics { heading() }, color = ThemeColors.textPrimary, style = AppTypography.title)
        Text("One account works on all your devices.", color = ThemeColors.textSecondary, style = AppTypography.body)
        OutlinedTextField(
            value = ui.newEmail,
            onValueChange = viewModel::setNewEmail,
            label = { Text("Email") },
            placeholder = { Text("you@example.com") },
            singleLine = true,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email, imeAction = ImeAction.Next),
            modifier = Modifier.fillMaxWidth(),
        )
        OutlinedTextField(
            value = ui.newPassword,
            onValueChange = viewModel::setNewPassword,
            label = { Text("Password") },
            placeholder = { Text("At least 10 characters") },
            singleLine = true,
            visualTransformation = PasswordVisualTransformation(),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password, imeAction = ImeAction.Go),
            keyboardActions = KeyboardActions(onGo = { viewModel.createAccount(navController::openSignedIn) }),
            modifier = Modifier.fillMaxWidth(),
        )
        Text("At least 10 characters. A longer passphrase is stronger than symbols.", color = ThemeColors.textSecondary, style = AppTypography.caption)
        ErrorLine(ui.createError)
        if (ui.accountExists) {
            LinkText("Sign in instead") { viewModel.useNewEmail(); toSignIn() }
        }
        Button(onClick = { viewModel.createAccount(navController::openSignedIn) }, enabled = !ui.busy, modifier = Modifier.fillMaxWidth()) {
            Text("Create account")
        }
        Row(horizontalArrangement = Arrangement.spacedBy(Dimens.xs)) {
            Text("Already have an account?", color = ThemeColors.textSecondary, style = AppTypography.body)
            LinkText("Sign in") { viewModel.clearForm(); toSignIn() }
        }
        Text("By creating an account you agree to the Terms and Privacy Policy.", color = ThemeColors.textSecondary, style = AppTypography.caption)
    }
}

/** Route two_factor: the 6-digit code for the email and password sign_in kept. */
@Composable
internal fun TwoFactorScreen(viewModel: AuthViewModel, navController: NavHostController) {
    val ui by viewModel.uiStateHolder.collectAsState()
    AuthPage {
        LinkText("Back") { navController.popBackStack() }
        Text("Two-factor code", Modifier.semantics { heading() }, color = ThemeColors.textPrimary, style = AppTypography.title)
        Text("Enter the 6-digit code from your authenticator app.", color = ThemeColors.textSecondary, style = AppTypography.body)
        OutlinedTextField(
            value = ui.code,
            onValueChange = viewModel::setCode,
            label = { Text("6-digit code") },
            singleLine = true,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword, imeAction = ImeAction.Done),
            keyboardActions = KeyboardActions(onDone = { viewModel.submitCode(navController::openSignedIn) }),
            modifier = Modifier.fillMaxWidth(),
        )
        ErrorLine(ui.codeError)
        Button(onClick = { viewModel.submitCode(navController::openSignedIn) }, enabled = !ui.busy && ui.code.length == 6, modifier = Modifier.fillMaxWidth()) {
            Text(if (ui.busy) "Verifying\u2026" else "Verify")
        }
    }
}
