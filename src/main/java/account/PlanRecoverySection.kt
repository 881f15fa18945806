package account

/**
 * Outcome of [PlanChecker.checkPlan]: [AppTheme] (an active plan), [NoSubscription] (the portal gave
 * no subscription data at all) or [NoActivePlan].
 */
sealed interface PlanRecoverySection

/** An active plan, from the portal or from Google Play. */
data object AppTheme : PlanRecoverySection

/** The portal gave no subscription data, fetched or cached. */
data object NoSubscription : PlanRecoverySection
