/*
 * Holds the paywall screen's state as one immutable value and works out the yearly plan's saving
 * against twelve monthly payments.
 */
package app.paywall

import kotlin.math.roundToInt

data class PaywallUi(
    val loading: Boolean,
    val loadFailed: Boolean,
    val planName: String,
    val monthly: PlanOffer?,
    val yearly: PlanOffer?,
    val selected: BillingPeriod,
    val processing: Boolean,
    val restoring: Boolean,
    val message: String?,
    val subscribed: Boolean
) {
    /**
     * Example: 10,000,000 monthly micros and 96,000,000 yearly give 96/120 = 0.8, so the saving is
     * 20. The result is null for a missing plan, differing currencies, or a percent outside 1..90.
     */
    fun savingsPercent(): Int? {
        val m = monthly; val y = yearly
        if (m == null || y == null || m.currency != y.currency || m.priceMicros <= 0) return null
        val annualAtMonthly = m.priceMicros * 12.0
        val saved = 100.0 * (1.0 - (y.priceMicros.toDouble() / annualAtMonthly))
        val pct = saved.roundToInt()
        return if (pct in 1..90) pct else null
    }
}
