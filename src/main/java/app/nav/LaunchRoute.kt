package app.nav

/**
 * The first screen the app opens, as LaunchViewModel.resolveStartRoute and the plan gate decide it.
 * [route] is the nav-graph route that screen has in NavHostContent.
 */
sealed class LaunchRoute(val route: String) {
    /** First run: nothing stored and the welcome screen not yet seen. */
    object Welcome : LaunchRoute("welcome")

    /** Signed out, or a stored session the portal no longer accepts. */
    object SignIn : LaunchRoute("sign_in")

    /** Signed in with a plan, setup steps not yet finished. */
    object Setup : LaunchRoute("setup/1")

    /** Signed in with a plan and setup finished: the main tabs. */
    object Home : LaunchRoute("main")

    /** Signed in without any plan on record. */
    object Paywall : LaunchRoute("paywall")

    /** Signed in, an earlier plan has ended; [cycle] is its billing cycle, when known. */
    class PlanEnded(val cycle: String?) : LaunchRoute(if (cycle == null) "plan_ended" else "plan_ended?cycle=$cycle")
}
