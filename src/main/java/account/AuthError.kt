/*
 * The failure outcome of an auth call: a user-facing message plus an optional code.
 */
package account

data class AuthError(val message: String, val code: String?) : AuthResult() {
    override fun toString(): String = "Error(message=$message, code=$code)"
}
