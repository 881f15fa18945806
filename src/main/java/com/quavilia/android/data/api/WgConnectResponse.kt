/*
 * Holds a decoded connect reply, mapping the JSON snake_case keys onto Kotlin properties with
 * SerialName.
 */
package com.quavilia.android.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only success is required; every other field defaults to null, so a reply carrying just success
 * and error still decodes.
 */
@Serializable
data class WgConnectResponse(
    val success: Boolean,
    @SerialName("server_public_key") val serverPublicKey: String? = null,
    @SerialName("server_endpoint") val serverEndpoint: String? = null,
    @SerialName("tunnel_ip") val tunnelIp: String? = null,
    val dns: String? = null,
    @SerialName("allowed_ips") val allowedIps: String? = null,
    @SerialName("persistent_keepalive") val persistentKeepalive: Int? = null,
    @SerialName("session_token") val sessionToken: String? = null,
    @SerialName("expires_at") val expiresAt: String? = null,
    val error: String? = null
)
