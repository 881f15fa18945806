/*
 * Holds account details decoded from JSON by kotlinx.serialization.
 */
package com.quavilia.android.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * No field has a default, so any missing key fails decoding.
 */
@Serializable
data class AccountResponse(
    val email: String,
    val name: String,
    @SerialName("two_factor_enabled") val twoFactorEnabled: Boolean,
    @SerialName("has_business_plan") val hasBusinessPlan: Boolean,
    @SerialName("created_at") val createdAt: String,
)
