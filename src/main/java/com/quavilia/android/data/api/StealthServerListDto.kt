package com.quavilia.android.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Список stealth-серверов. */
@Serializable
data class StealthServerListDto(
    val servers: List<StealthServerDto> = emptyList(),
    val version: String? = null,
    @SerialName("updated_at") val updatedAt: String? = null,
)
