package account

import app.billing2.PlayBillingManager
import app.logging.AppLog

/**
 * Determines whether the signed-in user has an active paid plan.
 *
 * Two sources:
 *  - Portal subscription: any status of active/trialing/on_grace_period counts as active.
 *  - Google Play: an active entitlement.
 */
class PlanChecker(
    private val accountRepository: AccountRepository,
    private val billingManager: PlayBillingManager,
) {
    private companion object {
        val ACTIVE_STATUSES = setOf("active", "trialing", "on_grace_period")
    }

    /** Returns [AppTheme] when an active plan exists, otherwise [NoSubscription] when the
     * portal gave no subscription, or [NoActivePlan].
     *
     * A portal or Google Play failure never throws and simply counts as
     * "no plan found for this source". */
    suspend fun checkPlan(): PlanRecoverySection {
        val portal = try {
            accountRepository.fetchSubscription()
        } catch (e: Exception) {
            AppLog.warn(e, "Plan check: portal unreachable")
            null
        }
        // Null portal data, a null status or any other status is not active. Lowercasing makes
        // "Active" or "TRIALING" match.
        val portalActive = portal?.status?.lowercase() in ACTIVE_STATUSES
        if (portalActive) {
            AppLog.debug("Plan check: active on portal (${portal?.plan?.name})")
            return AppTheme
        }

        // Purchases are only synced and checked once the billing connection is up.
        val playActive = try {
            // A false result skips the sync and the entitlement read and counts as no Play plan.
            // The sync runs before hasEntitlement is read.
            billingManager.waitForConnection(timeoutMs = 4_000L) && run {
                billingManager.syncActivePurchases()
                billingManager.hasEntitlement.value
            }
        } catch (e: Exception) {
            AppLog.warn(e, "Plan check: Google Play unavailable")
            false
        }
        if (playActive) {
            AppLog.debug("Plan check: active Google Play purchase")
            return AppTheme
        }

        // fetchSubscription returns its cache on errors, so null means no data at all, fetched or
        // cached.
        return if (portal == null) {
            NoSubscription
        } else {
            // Any one reported field, even a cancellation date alone, counts as an earlier plan.
            val hadPlan = portal.plan != null ||
                portal.status != null ||
                portal.cancelledAt != null ||
                portal.currentPeriodEnd != null
            AppLog.debug("Plan check: no active plan (hadPlan=$hadPlan)")
            NoActivePlan(
                lastCycle = portal.billingCycle,
                hadPlan = hadPlan,
            )
        }
    }
}
