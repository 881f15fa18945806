/*
 * Registers a new account from the snapshot's newEmail and newPassword, and falls back to logging
 * in with the same password when the server reports that the address is already taken. As an
 * extension on AuthViewModel, it writes the shared uiState and reuses completeSignIn for every
 * success, which hands the route to onDone. Any other AuthError becomes createError. A two-factor
 * reply, or a failed fallback login, sets accountExists and copies the address into email for the
 * sign-in form.
 */
package app.signin

import account.AuthError
import account.AuthSuccess
import account.TwoFactorRequired
import app.nav.LaunchRoute
import kotlinx.coroutines.flow.update

internal suspend fun AuthViewModel.signInFlow(
    initialState: AuthUiState,
    onDone: (LaunchRoute) -> Unit
) {
    val email = initialState.newEmail
    val password = initialState.newPassword
    // Clears the old conflict flag and error and sets busy before the call. Busy stays true on
    // success because completeSignIn replaces the whole state.
    uiState.update { it.copy(createError = null, accountExists = false, busy = true) }
    when (val result = authRepository.register(email, password)) {
        is AuthSuccess -> completeSignIn(onDone)
        is TwoFactorRequired -> uiState.update {
            it.copy(
                busy = false,
                accountExists = true,
                email = email,
                createError = "There's already an account for $email. Sign in instead."
            )
        }

        is AuthError ->
            // "Account already exists" → try logging in with the same password.
            if (
                result.code == "validation" &&
                result.message.contains("already exists", ignoreCase = true)
            ) {
                // The login result is matched without binding it, so a two-factor reply and an
                // error both end in the same conflict message.
                when (authRepository.login(email, password)) {
                    is AuthSuccess -> completeSignIn(onDone)
                    else -> uiState.update {
                        it.copy(
                            busy = false,
                            accountExists = true,
                            email = email,
                            createError = "There's already an account for $email. Sign in instead."
                        )
                    }
                }
            } else {
                // The server's message is shown as it is, and the typed fields are kept for
                // another try.
                uiState.update { it.copy(busy = false, createError = result.message) }
            }
    }
}
