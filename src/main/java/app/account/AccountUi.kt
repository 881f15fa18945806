/*
 * Holds one snapshot of Account screen state, and hasActiveSubscription is recomputed from the
 * subscription status on every read.
 */
package app.account

import com.quavilia.android.data.api.AccountResponse
import com.quavilia.android.data.api.SubscriptionResponse
import com.quavilia.android.domain.model.DedicatedIp

/** Render-ready state for the Account screen, plus a derived subscription check. */
data class AccountUi(
    val loading: Boolean,
    val account: AccountResponse?,
    val subscription: SubscriptionResponse?,
    val devices: Int?,
    val dedicated: List<DedicatedIp>,
    val failed: Boolean,
) {
    /**
     * Status is lowercased first, so "Active" counts; a null subscription or status yields null,
     * which is not in the set, so this is false.
     */
    val hasActiveSubscription: Boolean
        get() = subscription?.status?.lowercase() in setOf("active", "trialing", "on_grace_period")
}
