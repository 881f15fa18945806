/*
 * Wraps the portal's account, subscription and dedicated IP calls. Account and subscription
 * fetches remember the last successful body and return it on error responses or exceptions, so
 * callers get stale data rather than null once a fetch has worked. Dedicated IPs are not cached
 * and fall back to an empty list. getRenewalMessage goes through fetchSubscription, so it also
 * refreshes the cached subscription.
 */
package account

import app.network2.AccountApi
import com.quavilia.android.data.api.AccountResponse
import com.quavilia.android.data.api.SubscriptionResponse
import com.quavilia.android.domain.model.DedicatedIp
import app.logging.AppLog

/**
 * Fetches account, subscription and dedicated IP data from the portal API.
 * The last account and subscription responses are kept in memory as a fallback.
 */
class AccountRepository(private val portalApi: AccountApi) {
    var cachedAccount: AccountResponse? = null
        private set
    var cachedSubscription: SubscriptionResponse? = null
        private set

    suspend fun fetchAccount(): AccountResponse? {
        return try {
            val response = portalApi.getAccount()
            if (response.isSuccessful) {
                // A successful response with a null body overwrites the cache with null.
                cachedAccount = response.body()
                cachedAccount
            } else cachedAccount
        } catch (e: Exception) {
            AppLog.warn(e, "Error fetching account, using cache")
            cachedAccount
        }
    }

    suspend fun fetchDedicatedIps(): List<DedicatedIp> {
        return try {
            val response = portalApi.getDedicatedIps()
            if (response.isSuccessful) {
                // A missing body or list gives an empty list, the same as a failure, so callers
                // cannot tell "none assigned" from an error.
                response.body()?.dedicatedIps?.map {
                    DedicatedIp(
                        ipAddress = it.ipAddress,
                        locationCode = it.locationCode,
                        locationName = it.locationName,
                        assignedAt = it.assignedAt
                    )
                } ?: emptyList()
            } else emptyList()
        } catch (e: Exception) {
            AppLog.error(e, "Error fetching dedicated IPs")
            emptyList()
        }
    }

    suspend fun fetchSubscription(): SubscriptionResponse? {
        return try {
            val response = portalApi.getSubscription()
            if (response.isSuccessful) {
                cachedSubscription = response.body()
                cachedSubscription
            } else cachedSubscription
        } catch (e: Exception) {
            AppLog.warn(e, "Error fetching subscription, using cache")
            cachedSubscription
        }
    }

    suspend fun getRenewalMessage(): String? {
        // Returns null only when no subscription has ever been fetched. Otherwise the message may
        // come from cached, stale data.
        val sub = fetchSubscription() ?: return null
        if (!sub.hasSubscription) return "You don't have an active subscription."
        val days = sub.daysUntilRenewal ?: return null
        return when {
            days <= 0 -> "Your subscription has expired."
            // With days = 1 this gives "renews in 1 day."; with days = 3 it gives "3 days". Days 4
            // to 7 use the next wording, and anything above 7 gives no message.
            days <= 3 -> "Your subscription renews in $days day${if (days > 1) "s" else ""}."
            days <= 7 -> "Subscription renewal in $days days."
            else -> null
        }
    }
}
