/*
 * Connects the portal account API to the secure preference store to log in, register, log out,
 * check the stored token and fetch VPN credentials. login and register map HTTP status codes onto
 * AuthResult subtypes. On success they store the token, its expiry under "token_expires_at" and
 * the email and password through storeVpnLoginCredentials. autoLogin first checks the token
 * through isTokenValid, then falls back to login with the saved email and password. Every public
 * method catches exceptions from the API and returns false, null or an AuthError instead of
 * throwing.
 */
package account

import androidx.core.content.edit
import app.network2.AccountApi
import app.prefs.SecurePrefs
import com.quavilia.android.data.api.RegisterRequest
import com.quavilia.android.data.api.TokenRequest
import com.quavilia.android.data.api.VpnCredentialsResponse
import timber.log.Timber

class AuthRepository(
    private val portalApi: AccountApi,
    private val secureStorage: SecurePrefs
) {

    /**
     * Auto-login flow:
     * 1. Check if portal token is still valid
     * 2. If not, try stored credentials
     * 3. If stored credentials fail, return false
     */
    suspend fun autoLogin(): Boolean {
        // Check if existing token is still valid
        if (isTokenValid()) {
            Timber.d("Auto-login: existing token valid")
            return true
        }

        // Clear expired token
        secureStorage.prefs.edit {
            remove("portal_token")
            remove("token_expires_at")
        }
        Timber.i("Portal token cleared")

        // Try stored credentials
        val storedEmail = secureStorage.prefs.getString("login_email", null)
        val storedPassword = secureStorage.prefs.getString("login_password", null)

        // A re-login is tried only when both values are present; if either is missing, the method
        // returns false without a network call.
        if (storedEmail == null || storedPassword == null) {
            Timber.d("Auto-login: no stored credentials")
            return false
        }

        Timber.d("Auto-login: re-authenticating with stored credentials")
        // Only AuthSuccess counts as logged in, so TwoFactorRequired and every AuthError give
        // false, and an account with two-factor auth cannot auto-login without a code.
        return when (login(storedEmail, storedPassword)) {
            is AuthSuccess -> true
            else -> false
        }
    }

    /**
     * Fetch VPN credentials from portal API and store them.
     */
    suspend fun fetchVpnCredentials(): VpnCredentialsResponse? {
        return try {
            val response = portalApi.getVpnCredentials()
            if (response.isSuccessful) {
                // A successful response is assumed to carry a body; a null body throws here and
                // the catch below turns it into null.
                val creds = response.body()!!
                // The credentials are written to storage before they are returned, so the caller
                // gets the response and the stored copy together.
                secureStorage.storeVpnCredentials(creds.username, creds.password)
                Timber.d("VPN credentials fetched (${creds.simultaneousSessions} sessions)")
                creds
            } else {
                Timber.w("Failed to fetch VPN credentials: ${response.code()}")
                null
            }
        } catch (e: Exception) {
            Timber.e(e, "Error fetching VPN credentials")
            null
        }
    }

    /**
     * Login with portal credentials. Returns AuthResult with success/error details.
     */
    suspend fun login(
        email: String,
        password: String,
        deviceName: String? = null,
        totpCode: String? = null
    ): AuthResult {
        return try {
            val request = TokenRequest(email, password, twoFactorCode = totpCode)
            // deviceName is applied through copy only when given, so otherwise TokenRequest keeps
            // its own default for that field.
            val response = portalApi.fetchToken(if (deviceName == null) request else request.copy(deviceName = deviceName))
            when {
                // Only exactly 200 is a success; any other 2xx falls through to the last branch,
                // for example "Login failed (204)."
                response.code() == 200 -> {
                    val tokenBody = response.body()!!
                    val token = tokenBody.token
                    secureStorage.storePortalToken(token)

                    // Store expiration
                    val expiresAt = tokenBody.expiresAt
                    secureStorage.prefs.edit {
                        putString("token_expires_at", expiresAt)
                    }

                    // Store credentials for future auto-login
                    secureStorage.storeVpnLoginCredentials(email, password)

                    Timber.d("Login successful for $email")
                    AuthSuccess(token)
                }
                response.code() == 401 -> {
                    AuthError("Invalid email or password.", "invalid_credentials")
                }
                response.code() == 403 -> {
                    // The error body is read once and matched on substrings, and the two-factor
                    // check wins when both markers appear.
                    val errorBody = response.errorBody()?.string()
                    when {
                        errorBody?.contains("two_factor_required") == true -> {
                            Timber.d("2FA required for $email")
                            // The email and password are carried so the caller can call login
                            // again with the same values plus totpCode.
                            TwoFactorRequired(email, password)
                        }
                        errorBody?.contains("account_disabled") == true -> {
                            AuthError("Account has been disabled. Please contact support.", "account_disabled")
                        }
                        else -> AuthError("Access denied.", "forbidden")
                    }
                }
                response.code() == 429 -> {
                    AuthError("Too many login attempts. Please wait and try again.", "rate_limited")
                }
                else -> {
                    AuthError("Login failed (${response.code()}).", null)
                }
            }
        } catch (e: Exception) {
            Timber.e(e, "Login network error")
            AuthError("Network error. Please check your connection.", null)
        }
    }

    /**
     * Logout: revoke token, delete all stored credentials.
     */
    suspend fun logout() {
        // Revoke token server-side (best-effort -- don't fail local cleanup)
        try {
            // If revocation fails, it is only logged, and the local wipe below still runs.
            portalApi.revokeToken()
        } catch (e: Exception) {
            Timber.w(e, "Token revocation failed (continuing logout)")
        }

        // clear() removes every key in this preference file, not just the token entries.
        secureStorage.prefs.edit { clear() }

        Timber.i("All secure storage cleared")

        Timber.d("Logged out \u2014 all credentials cleared")
    }

    /**
     * Register a new account with the portal.
     * On success, stores the portal token and credentials for auto-login.
     */
    suspend fun register(email: String, password: String): AuthResult {
        return try {
            // The same password is passed as both the second and third arguments of
            // RegisterRequest.
            val response = portalApi.register(RegisterRequest(email, password, password))
            when {
                // Both 201 and 200 count as success, and the token, expiry and credentials are
                // then stored just as login does.
                response.code() == 201 || response.code() == 200 -> {
                    val tokenBody = response.body()!!
                    secureStorage.storePortalToken(tokenBody.token)
                    secureStorage.prefs.edit {
                        putString("token_expires_at", tokenBody.expiresAt)
                    }
                    secureStorage.storeVpnLoginCredentials(email, password)
                    Timber.d("Registration successful for $email")
                    AuthSuccess(tokenBody.token)
                }
                response.code() == 422 -> {
                    val errorBody = response.errorBody()?.string()
                    val message = when {
                        // The order of the checks matters: a body that mentions both a taken email
                        // and "password" gets the duplicate-account message.
                        errorBody?.contains("already been taken") == true ->
                            "An account with this email already exists. Please log in instead."
                        errorBody?.contains("password") == true ->
                            "Password must be at least 8 characters."
                        else -> "Please check your details and try again."
                    }
                    AuthError(message, "validation")
                }
                else -> AuthError("Registration failed (${response.code()}).", null)
            }
        } catch (e: Exception) {
            Timber.e(e, "Registration network error")
            AuthError("Network error. Please check your connection.", null)
        }
    }

    /**
     * Check if the stored portal token is still valid by calling the account endpoint.
     */
    suspend fun isTokenValid(): Boolean {
        // Without a stored token, the method returns false without calling the portal.
        if (!secureStorage.hasPortalToken()) return false
        return try {
            val response = portalApi.getAccount()
            // Any 2xx response means the token is valid; the stored "token_expires_at" is not
            // consulted.
            response.isSuccessful
        } catch (e: Exception) {
            Timber.w(e, "Token validation failed")
            false
        }
    }

    /**
     * How many devices the plan lets the account use at once: the simultaneous-session limit the
     * portal sends with the VPN credentials. Null when they cannot be fetched.
     */
    suspend fun devices(): Int? = fetchVpnCredentials()?.simultaneousSessions
}
