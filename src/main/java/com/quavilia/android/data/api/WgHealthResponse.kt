/*
 * Health reply: status and wireguard have no defaults, so both keys must be present to decode.
 */
package com.quavilia.android.data.api

import kotlinx.serialization.Serializable

@Serializable
data class WgHealthResponse(
    val status: String,
    val wireguard: Boolean
)
