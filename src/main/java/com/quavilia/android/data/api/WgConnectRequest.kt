/*
 * Request body with credentials, client public key and server hostname, encoded under the
 * snake_case keys client_public_key and server_hostname.
 */
package com.quavilia.android.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class WgConnectRequest(
    val username: String,
    val password: String,
    @SerialName("client_public_key") val clientPublicKey: String,
    @SerialName("server_hostname") val serverHostname: String,
)
