package app.nav

import androidx.navigation.NavHostController
//W import app.signin.NavigationConfigurer

/**
 * Usable wherever a no-argument callback is expected. Every call navigates to "sign_in".
 */
class SignedOutAction(
    private val navController: NavHostController,
) : () -> Unit {
    override fun invoke() {
//W         navController.navigate("sign_in", NavigationConfigurer(14))
        navController.navigate("sign_in") //G
    }
}
