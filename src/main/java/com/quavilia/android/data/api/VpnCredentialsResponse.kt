/*
 * Decodes VPN credentials via kotlinx.serialization; a non-integer simultaneous_sessions value
 * makes decoding fail.
 */
package com.quavilia.android.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class VpnCredentialsResponse(
    val username: String,
    val password: String,
    val status: String,
    @SerialName("simultaneous_sessions") val simultaneousSessions: Int,
)
