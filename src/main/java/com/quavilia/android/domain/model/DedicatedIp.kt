package com.quavilia.android.domain.model

/**
 * Dedicated IP address assigned to a user.
 */
data class DedicatedIp(
    val ipAddress: String,
    val locationCode: String,
    val locationName: String,
    val assignedAt: String?
)
