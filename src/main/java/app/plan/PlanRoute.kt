package app.plan

import account.AppTheme
import account.NoActivePlan
import account.NoSubscription
import account.PlanChecker
import app.nav.LaunchRoute

/**
 * The plan gate after a signed-in start or sign-in: an active plan opens the main tabs (or the setup
 * steps when setup is not finished); no plan on record opens the paywall; an earlier plan that has
 * ended opens plan_ended with its billing cycle.
 */
suspend fun resolvePlanRoute(setupCompleted: Boolean, gate: PlanChecker): LaunchRoute =
    when (val plan = gate.checkPlan()) {
        AppTheme -> if (setupCompleted) LaunchRoute.Home else LaunchRoute.Setup
        NoSubscription -> LaunchRoute.Paywall
        is NoActivePlan -> if (plan.hadPlan) LaunchRoute.PlanEnded(plan.lastCycle) else LaunchRoute.Paywall
    }
