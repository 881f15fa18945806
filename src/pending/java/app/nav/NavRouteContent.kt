package app.nav

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.info.AboutScreen
import app.onboarding.StepScreen
import app.screens.ContactScreen
import app.screens.FaqScreen
import app.screens.PrivacyScreen
import app.screens.TermsScreen
import app.shell.AccountScreen
import app.shell.LegalScreen
import app.shell.SupportScreen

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
        val step = entry.arguments?.getInt("step") ?: 1
        val onNext = remember(navController, step) { StepNextAction(navController, step) }
        // Solo hay vuelta atrás a partir del segundo paso.
        val onBack = if (step > 1) {
            // This remember exists only while step > 1. When the branch is left, the stored action
            // is dropped and rebuilt later.
            remember(navController) { NavAction(navController, 0) }
        } else {
            null
        }
        val onSkip = remember(navController) { NavAction(navController, 1) }
        StepScreen(step, onNext, onBack, onSkip, null)
    }

    /**
     * Each route remembers its action keyed on the controller, so recomposition reuses one
     * instance until the controller changes.
     */
    val accountContent: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        AccountScreen(remember(navController) { NavAction(navController, 5) }, null)
    }

    val privacyContent: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        PrivacyScreen(remember(navController) { NavAction(navController, 6) }, null)
    }

    val termsContent: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        TermsScreen(remember(navController) { NavAction(navController, 7) }, null)
    }

    val faqContent: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        FaqScreen(remember(navController) { NavAction(navController, 8) }, null)
    }

    val aboutContent: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        AboutScreen(remember(navController) { NavAction(navController, 9) }, null)
    }

    val contactContent: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        ContactScreen(remember(navController) { NavAction(navController, 10) }, null)
    }

    val supportContent: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        SupportScreen(remember(navController) { NavAction(navController, 14) }, null)
    }

    val legalContent: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        LegalScreen(remember(navController) { NavAction(navController, 15) }, null)
    }
}
