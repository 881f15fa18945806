package com.quavilia.android.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Ответ с данными подписки. */
@Serializable
data class SubscriptionResponse(
    @SerialName("has_subscription") val hasSubscription: Boolean,
    val status: String? = null,
    val plan: PlanInfo? = null,
    @SerialName("billing_cycle") val billingCycle: String? = null,
    @SerialName("current_period_start") val currentPeriodStart: String? = null,
    @SerialName("current_period_end") val currentPeriodEnd: String? = null,
    @SerialName("days_until_renewal") val daysUntilRenewal: Int? = null,
    @SerialName("payment_gateway") val paymentGateway: String? = null,
    @SerialName("cancelled_at") val cancelledAt: String? = null,
)
