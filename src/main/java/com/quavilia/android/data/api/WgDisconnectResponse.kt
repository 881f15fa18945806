/*
 * Decodes a disconnect reply whose only field is the required success flag.
 */
package com.quavilia.android.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class WgDisconnectResponse(
    @SerialName("success") val success: Boolean
)
