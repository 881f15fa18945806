/*
 * Error body decoded from JSON; both fields default to null when absent.
 */
package com.quavilia.android.data.api

import kotlinx.serialization.Serializable

@Serializable
data class ApiError(
    @kotlinx.serialization.SerialName("error") val error: String? = null,
    val message: String? = null,
)
