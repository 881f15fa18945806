/*
 * Drives sign-in, a six-digit authenticator step and account creation over one MutableStateFlow of
 * AuthUiState, which the UI reads through uiStateHolder. Each entry point checks a snapshot of the
 * state, returns early while busy, then launches a coroutine in viewModelScope that calls
 * AuthRepository and maps AuthSuccess, TwoFactorRequired or AuthError onto state fields. A
 * TwoFactorRequired on login stores the credentials in private fields so that submitCode can
 * resend them with the code. Every success path ends in completeSignIn, which resets the state and
 * passes the chosen LaunchRoute to the caller's callback.
 */
package app.signin

import account.AuthError
import account.AuthRepository
import account.AuthSuccess
import account.PlanChecker
import account.TwoFactorRequired
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.nav.LaunchRoute
import app.prefs.SettingsRepository
import app.plan.resolvePlanRoute
import app.validation.isValidEmail
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * State + business logic for the sign-in flow: email/password entry, two-step authenticator
 * login, and the conflict-aware account creation flow.
 */
@HiltViewModel
internal class AuthViewModel
@Inject
constructor(
    internal val authRepository: AuthRepository,
    private val subscriptionGate: PlanChecker,
    private val settingsManager: SettingsRepository
) : ViewModel() {
    // Internal so the signInFlow extension can update it, while the UI sees only the read-only
    // view below.
    internal val uiState = MutableStateFlow(AuthUiState())
    val uiStateHolder: StateFlow<AuthUiState> = uiState.asStateFlow()

    // The email/password captured for the two-factor step, held here (not the UI state).
    private var email = ""
    private var password = ""

    fun useNewEmail() {
        val state = uiState.value
        if (state.email.isBlank() && state.newEmail.isNotBlank()) {
            uiState.update { it.copy(email = state.newEmail) }
        }
    }

    // Trimmed so surrounding spaces don't fail isValidEmail, and editing clears the previous
    // error.
    fun setEmail(value: String) = uiState.update { it.copy(email = value.trim(), signInError = null) }

    fun setPassword(value: String) = uiState.update { it.copy(password = value, signInError = null) }

    fun signIn(onTwoFactor: () -> Unit, onDone: (LaunchRoute) -> Unit) {
        val state = uiState.value
        // Ignores repeat taps during a request. The checks and the login use the same snapshot, so
        // what is sent is exactly what passed validation.
        if (state.busy) return
        if (!isValidEmail(state.email)) {
            uiState.update {
                it.copy(signInError = "Enter the email address you use for ExampleApp.")
            }
            return
        }
        if (state.password.isEmpty()) {
            uiState.update { it.copy(signInError = "Enter your password.") }
            return
        }
        viewModelScope.launch {
            uiState.update { it.copy(busy = true, signInError = null) }
            val result = authRepository.login(state.email, state.password)
            when (result) {
                is AuthSuccess -> completeSignIn(onDone)

                // Remember the credentials only while we wait for the 6-digit code.
                is TwoFactorRequired -> {
                    email = state.email
                    password = state.password
                    // Empties the password, code and errors so the code screen starts clean before
                    // onTwoFactor navigates to it.
                    uiState.update {
                        it.copy(
                            busy = false,
                            password = "",
                            signInError = null,
                            code = "",
                            codeError = null
                        )
                    }
                    onTwoFactor()
                }

                is AuthError ->
                    uiState.update {
                        // The password is wiped after a failure so it must be retyped, while the
                        // email stays.
                        it.copy(busy = false, signInError = result.message, password = "")
                    }
            }
        }
    }

    // Account creation: its own fields, so the sign-in form keeps what was typed there.
    fun setNewEmail(value: String) = uiState.update { it.copy(newEmail = value.trim(), createError = null) }

    fun setNewPassword(value: String) = uiState.update { it.copy(newPassword = value, createError = null) }

    fun clearForm() = uiState.update { it.copy(newEmail = "", newPassword = "", createError = null, accountExists = false) }

    /** Checks the address and the 10-character minimum, then registers (signInFlow) with this snapshot. */
    fun createAccount(onDone: (LaunchRoute) -> Unit) {
        val state = uiState.value
        if (state.busy) return
        if (!isValidEmail(state.newEmail)) {
            uiState.update { it.copy(createError = "Enter a valid email address.") }
            return
        }
        // Only the length is checked, counted in characters: nine fails and ten passes.
        if (state.newPassword.length < 10) {
            uiState.update { it.copy(createError = "Use at least 10 characters.") }
            return
        }
        // Hands over the checked snapshot, so edits made during the request don't change what is
        // registered.
        viewModelScope.launch { signInFlow(state, onDone) }
    }

    /** Digits only, max 6. */
    fun setCode(value: String) =
        uiState.update {
            // For example, "12 34a567" becomes "123456": non-digits are dropped first, then the
            // rest is cut to six.
            it.copy(
                code = value.filter { c -> c.isDigit() }.take(6),
                codeError = null
            )
        }

    fun submitCode(onDone: (LaunchRoute) -> Unit) {
        val state = uiState.value
        // Only a full six-digit code is sent, and shorter input does nothing.
        if (state.busy || state.code.length != 6) return
        viewModelScope.launch {
            uiState.update { it.copy(busy = true, codeError = null) }
            // Reuses the credentials saved at the two-factor step. A second TwoFactorRequired here
            // means the code was refused, so the field is cleared.
            val result = authRepository.login(email, password, totpCode = state.code)
            when (result) {
                is AuthSuccess -> completeSignIn(onDone)
                is TwoFactorRequired ->
                    uiState.update {
                        it.copy(
                            busy = false,
                            code = "",
                            codeError =
                                "That code didn't work. Codes change every 30 seconds, so " +
                                    "try the current one."
                        )
                    }
                is AuthError -> uiState.update { it.copy(busy = false, codeError = result.message) }
            }
        }
    }

    /**
     * Signed in. Fetch the VPN credentials, pick the destination, reset the state and hand
     * the destination to onDone.
     */
    internal suspend fun completeSignIn(onDone: (LaunchRoute) -> Unit) {
        // Runs before the route is chosen. If it throws, the state is not reset and onDone is not
        // called.
        authRepository.fetchVpnCredentials()
        // Compared with true so that a null setupCompleted counts as not done.
        val setupDone = settingsManager.prefsFlow.first().setupCompleted == true
        val destination = resolvePlanRoute(setupDone, subscriptionGate)
        // Clear sensitive data from memory
        password = ""
        // A fresh AuthUiState also clears busy, every typed field and the code in one step, before
        // onDone runs.
        uiState.value = AuthUiState()
        onDone(destination)
    }

}
