/*
 * The success outcome of an auth call, carrying the portal token.
 */
package account

data class AuthSuccess(val token: String) : AuthResult() {
    override fun toString(): String = "Success(token=$token)"
}
