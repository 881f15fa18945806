/*
 * Returned when the portal requires a second factor; it keeps the credentials for the retry.
 */
package account

data class TwoFactorRequired(val email: String, val password: String) : AuthResult()
