/*
 * Navigates to the sign_in route, popping entries up to destination id 0 inclusively and keeping
 * one copy on top.
 */
package app.nav

import androidx.navigation.NavHostController

class SignedOutAction(
    private val navController: NavHostController,
) : () -> Unit {
    override fun invoke() {
        navController.navigate("sign_in") {
            popUpTo(0) { inclusive = true }
            launchSingleTop = true
        }
    }
}
