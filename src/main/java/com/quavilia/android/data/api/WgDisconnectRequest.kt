/*
 * Request body that ends a session, sent with its token, the client public key and the server
 * hostname.
 */
package com.quavilia.android.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class WgDisconnectRequest(
    @SerialName("session_token") val sessionToken: String,
    @SerialName("client_public_key") val clientPublicKey: String,
    @SerialName("server_hostname") val serverHostname: String
)
