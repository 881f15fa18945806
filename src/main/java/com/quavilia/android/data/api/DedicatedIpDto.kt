/*
 * Describes one dedicated IP entry as decoded from JSON.
 */
package com.quavilia.android.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only assignedAt may be absent (null); the other keys are required.
 */
@Serializable
data class DedicatedIpDto(
    @SerialName("ip_address") val ipAddress: String,
    @SerialName("location_code") val locationCode: String,
    @SerialName("location_name") val locationName: String,
    @SerialName("assigned_at") val assignedAt: String? = null,
)
