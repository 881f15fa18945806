package app.nav

import androidx.navigation.NavOptionsBuilder

/**
 * Navigation options that drop the whole back stack (launch, welcome, sign-in, setup), so back from
 * the destination leaves the app.
 */
object ClearStackOptions : (NavOptionsBuilder) -> Unit {
    override fun invoke(builder: NavOptionsBuilder) {
        builder.popUpTo(0) { inclusive = true }
        builder.launchSingleTop = true
    }
}
