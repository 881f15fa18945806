package app.validation

import android.util.Patterns

/** True when [email] is a whole, well-formed address (the sign-in and create-account forms check it). */
fun isValidEmail(email: String): Boolean = email.isNotBlank() && Patterns.EMAIL_ADDRESS.matcher(email).matches()
