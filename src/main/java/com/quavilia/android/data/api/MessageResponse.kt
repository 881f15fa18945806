package com.quavilia.android.data.api

import kotlinx.serialization.Serializable

/** Generic response carrying a single message. */
@Serializable
data class MessageResponse(
    val message: String,
)
