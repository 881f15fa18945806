package app.signin

/** UI state for the sign-in flow. */
internal data class AuthUiState(
    val email: String = "",
    val password: String = "",
    val signInError: String? = null,
    val code: String = "",
    val codeError: String? = null,
    val newEmail: String = "",
    val newPassword: String = "",
    val createError: String? = null,
    /** Set when account creation hits an existing account. */
    val accountExists: Boolean = false,
    val busy: Boolean = false
) {
}
