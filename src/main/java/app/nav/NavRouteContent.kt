package app.nav

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.onboarding.StepScreen

/**
 * Content of the routes that need only the navigation controller.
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
        // Without arguments, setup starts at step 1.
        val step = entry.arguments?.getString("step")?.toIntOrNull() ?: 1
        val onNext = remember(navController, step) { SetupStepAction(navController, step) }
        // Going back is only possible from the second step on.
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
}
