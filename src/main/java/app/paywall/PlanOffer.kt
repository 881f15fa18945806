/*
 * Holds one billing plan's recurring price, currency and micros, plus optional per-month, trial
 * and intro texts.
 */
package app.paywall

data class PlanOffer(
    val basePlanId: String,
    val period: BillingPeriod,
    val price: String,
    val priceMicros: Long,
    val currency: String,
    val perMonth: String?,
    val trial: String?,
    val intro: String?
) {
    fun periodLabel(): String = if (period == BillingPeriod.Yearly) "a year" else "a month"
}
