/*
 * Holds the decoded JSON reply to a purchase restore. Only success is required; the other fields
 * become null when their keys are absent.
 */
package com.quavilia.android.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class IapRestoreResponse(
    val success: Boolean,
    @SerialName("subscription_id") val subscriptionId: Long? = null,
    val plan: String? = null,
    @SerialName("billing_cycle") val billingCycle: String? = null,
    @SerialName("expires_at") val expiresAt: String? = null,
    val error: String? = null,
)
