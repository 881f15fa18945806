/*
 * Each page is an AuthPage filled with form fields bound to AuthViewModel's uiStateHolder: every
 * keystroke goes to a view-model setter and comes back through the collected state. Submits call
 * the view model with callbacks that receive the destination; sign-in first asks for two_factor
 * when a code is needed, and the final route goes through openSignedIn, which clears the sign-in
 * pages. While ui.busy is true the submit buttons are disabled and show a progress label.
 */
package app.signin

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.platform.UriHandler
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.navigation.NavHostController
import app.account.UrlOpener
import app.ui.AppTypography
import app.ui.Dimens
import app.ui.TextStyles
import app.ui.ThemeColors
import app.ui.forms.codeInput
import app.ui.forms.inputField
import app.ui.forms.passwordStrength
import app.ui3.showAlertMessage
import app.ui3.showAnnotatedText

// The phone's sign-in, two-factor and account-creation pages (routes sign_in, two_factor and
// create_account), made of the form kit (app/ui/forms, app/ui3), with the texts of the create-account
// page body (PageContent variant 0) and of the code step of the sign-in screen.

/**
 * Opens the route a sign-in answer leads to: two_factor over the sign-in page, or the screen the plan
 * gate chose, with the sign-in pages taken off the stack.
 */
internal fun NavHostController.openSignedIn(route: String) {
    // two_factor is pushed on top so back returns to sign_in. Any other route first pops every
    // entry up to and including the root graph, which leaves the new screen alone on the stack so
    // back cannot reach these pages.
    navigate(route) { if (route != "two_factor") popUpTo(graph.id) { inclusive = true } }
}

/**
 * Shared frame of the three pages: a scrolling column with a Back button, a title marked as a
 * heading for accessibility services, a subtitle, then the page's fields.
 */
@Composable
private fun AuthPage(title: String, subtitle: String, onBack: () -> Unit, content: @Composable () -> Unit) {
    Column(
        Modifier.fillMaxSize().background(ThemeColors.background).verticalScroll(rememberScrollState())
            .padding(horizontal = Dimens.screenHorizontal, vertical = Dimens.lg),
        verticalArrangement = Arrangement.spacedBy(Dimens.md),
    ) {
        TextButton(onBack) { Text("Back") }
        Text(title, Modifier.semantics { heading() }, color = ThemeColors.textPrimary, style = AppTypography.title)
        Text(subtitle, color = ThemeColors.textSecondary, style = AppTypography.body)
        content()
    }
}

/**
 * Route sign_in. [openMain] opens the route the portal's answer leads to (openSignedIn): two_factor
 * when it asks for a code, else the plan gate's screen. [onForgotPassword] opens the portal's reset
 * page (UrlOpener kind 4).
 */
@Composable
internal fun signInScreen(
    viewModel: AuthViewModel,
    onBack: () -> Unit,
    openMain: (String) -> Unit,
    onSignUp: () -> Unit,
    onForgotPassword: () -> Unit,
) {
    val ui by viewModel.uiStateHolder.collectAsState()
    val passwordFocus = remember { FocusRequester() }
    // The same lambda backs the password field's Go key and the button, so both submit the same
    // way. The first callback runs when the portal asks for a code, and the second gets the result
    // whose route is opened.
    val signIn = { viewModel.signIn({ openMain("two_factor") }) { openMain(it.route) } }
    AuthPage("Sign in", "Use the email and password of your account.", onBack) {
        // Go on the email keyboard moves focus to the password field, which holds passwordFocus.
        // Both fields show the error state while signInError is non-null.
        inputField(
            ui.email, viewModel::setEmail, "Email", placeholder = "you@example.com", keyboardType = KeyboardType.Email,
            onImeAction = passwordFocus::requestFocus, isError = ui.signInError != null,
        )
        inputField(
            ui.password, viewModel::setPassword, "Password", placeholder = "", imeAction = ImeAction.Go,
            onImeAction = signIn, isPassword = true, isError = ui.signInError != null, focusRequester = passwordFocus,
        )
        showAlertMessage(ui.signInError)
        // Disabled while a request is running, which keeps the button from sending a second one.
        Button(onClick = signIn, enabled = !ui.busy, modifier = Modifier.fillMaxWidth()) {
            Text(if (ui.busy) "Signing in\u2026" else "Sign in")
        }
        TextButton(onForgotPassword) { Text("Forgot password?") }
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text("New here?", color = ThemeColors.textSecondary, style = AppTypography.body)
            TextButton(onSignUp) { Text("Create account") }
        }
    }
}

/** Route create_account. */
@Composable
internal fun CreateAccountScreen(viewModel: AuthViewModel, navController: NavHostController) {
    val ui by viewModel.uiStateHolder.collectAsState()
    val context = LocalContext.current
    val passwordFocus = remember { FocusRequester() }
    // The callback gets the result once the account is made and opens its route through
    // openSignedIn.
    val create = { viewModel.createAccount { navController.openSignedIn(it.route) } }
    // "Sign in instead" and "Sign in" replace this page with sign_in.
    val toSignIn = {
        navController.navigate("sign_in") { popUpTo("create_account") { inclusive = true }; launchSingleTop = true }
    }
    // Back pops this page and returns to whatever opened create_account.
    AuthPage("Create account", "One account works on all your devices.", navController::popBackStack) {
        inputField(
            ui.newEmail, viewModel::setNewEmail, "Email", placeholder = "you@example.com", keyboardType = KeyboardType.Email,
            onImeAction = passwordFocus::requestFocus,
        )
        inputField(
            ui.newPassword, viewModel::setNewPassword, "Password", placeholder = "At least 10 characters",
            imeAction = ImeAction.Go, onImeAction = create, isPassword = true, focusRequester = passwordFocus,
        )
        // Redraws the strength meter from the current password on every change.
        passwordStrength(ui.newPassword)
        Text("At least 10 characters. A longer passphrase is stronger than symbols.", color = ThemeColors.textSecondary, style = AppTypography.caption)
        showAlertMessage(ui.createError)
        // Shown only when the last attempt found an existing account; useNewEmail runs before the
        // page is replaced.
        if (ui.accountExists) {
            TextButton({ viewModel.useNewEmail(); toSignIn() }) { Text("Sign in instead") }
        }
        Button(onClick = create, enabled = !ui.busy, modifier = Modifier.fillMaxWidth()) {
            Text("Create account")
        }
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text("Already have an account?", color = ThemeColors.textSecondary, style = AppTypography.body)
            // clearForm empties the form before leaving, unlike Sign in instead, which calls
            // useNewEmail.
            TextButton({ viewModel.clearForm(); toSignIn() }) { Text("Sign in") }
        }
        // The link targets are UrlOpener kinds (13 Terms, 14 Privacy Policy), opened through it.
        val legalLinks = object : UriHandler {
            override fun openUri(uri: String) {
                // The annotation strings are parsed as whole numbers, so each link's string must
                // stay a number that UrlOpener accepts; a non-numeric one makes toInt throw.
                UrlOpener(context, uri.toInt())()
            }
        }
        // The replaced handler applies only inside this block, so links elsewhere keep the default
        // handler.
        CompositionLocalProvider(LocalUriHandler provides legalLinks) {
            showAnnotatedText(
                listOf(
                    "By creating an account you agree to the " to null,
                    "Terms" to "13",
                    " and " to null,
                    "Privacy Policy" to "14",
                    "." to null,
                ),
                style = TextStyles.body,
                color = ThemeColors.textMuted,
            )
        }
    }
}

/** Route two_factor: the 6-digit code for the email and password sign_in kept; the last digit submits it. */
@Composable
internal fun TwoFactorScreen(viewModel: AuthViewModel, navController: NavHostController) {
    val ui by viewModel.uiStateHolder.collectAsState()
    // Shared by the code field's completion and the button, so finishing the code and tapping
    // Verify submit the same way.
    val submit = { viewModel.submitCode { navController.openSignedIn(it.route) } }
    AuthPage("Two-factor code", "Enter the 6-digit code from your authenticator app.", navController::popBackStack) {
        codeInput(ui.code, viewModel::setCode, onComplete = submit)
        showAlertMessage(ui.codeError)
        // Enabled only when the code has exactly six characters and nothing is running; a
        // five-digit code, for example, keeps it disabled.
        Button(onClick = submit, enabled = !ui.busy && ui.code.length == 6, modifier = Modifier.fillMaxWidth()) {
            Text(if (ui.busy) "Verifying\u2026" else "Verify")
        }
    }
}
