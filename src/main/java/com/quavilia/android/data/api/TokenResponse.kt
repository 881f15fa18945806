/*
 * Decodes a token reply via kotlinx.serialization, mapping the snake_case keys expires_at and
 * token_type to properties.
 */
package com.quavilia.android.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class TokenResponse(
    val token: String,
    @SerialName("expires_at") val expiresAt: String,
    @SerialName("token_type") val tokenType: String,
)
