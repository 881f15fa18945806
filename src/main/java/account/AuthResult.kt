package account

/** Outcome of a portal login or registration: [AuthSuccess], [TwoFactorRequired] or [AuthError]. */
sealed class AuthResult
