/*
 * Wraps the dedicated_ips JSON array as a list of DedicatedIpDto entries.
 */
package com.quavilia.android.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class DedicatedIpsResponse(
    @SerialName("dedicated_ips") val dedicatedIps: List<DedicatedIpDto>,
)
