package app.nav

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
//W import app.info.AboutScreen
import app.onboarding.StepScreen
//W import app.screens.ContactScreen
//W import app.screens.FaqScreen
//W import app.screens.PrivacyScreen
//W import app.screens.TermsScreen
//W import app.shell.AccountScreen
//W import app.shell.LegalScreen
//W import app.shell.SupportScreen

/**
 * Contenido de las rutas que solo necesitan el controlador de navegación.
 */
internal class NavRouteContent(
    private val navController: NavHostController,
) {
    /**
     * The step comes from the entry's arguments. onNext is keyed on the step, so moving to another
     * step builds a new action. The other actions are keyed only on the controller and are reused
     * across steps.
     */
    val stepContent: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { entry ->
        // Sin argumentos se empieza en el paso 1.
        val step = entry.arguments?.getString("step")?.toIntOrNull() ?: 1
        val onNext = remember(navController, step) { SetupStepAction(navController, step) }
        // Solo hay vuelta atrás a partir del segundo paso.
        val onBack = if (step > 1) {
            // This remember exists only while step > 1. When the branch is left, the stored action
            // is dropped and rebuilt later.
            remember(navController) { NavigateAction(navController, 0) }
        } else {
            null
        }
        val onSkip = remember(navController) { NavigateAction(navController, 1) }
        StepScreen(step, onNext, onBack, onSkip, null)
    }

//W     /**
//W      * Each route remembers its action keyed on the controller, so recomposition reuses one
//W      * instance until the controller changes.
//W      */
//W     val accountContent: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
//W         AccountScreen(remember(navController) { NavigateAction(navController, 5) }, null)
//W     }

//W     val privacyContent: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
//W         PrivacyScreen(remember(navController) { NavigateAction(navController, 6) }, null)
//W     }

//W     val termsContent: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
//W         TermsScreen(remember(navController) { NavigateAction(navController, 7) }, null)
//W     }

//W     val faqContent: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
//W         FaqScreen(remember(navController) { NavigateAction(navController, 8) }, null)
//W     }

//W     val aboutContent: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
//W         AboutScreen(remember(navController) { NavigateAction(navController, 9) }, null)
//W     }

//W     val contactContent: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
//W         ContactScreen(remember(navController) { NavigateAction(navController, 10) }, null)
//W     }

//W     val supportContent: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
//W         SupportScreen(remember(navController) { NavigateAction(navController, 14) }, null)
//W     }

//W     val legalContent: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
//W         LegalScreen(remember(navController) { NavigateAction(navController, 15) }, null)
//W     }
}
