package com.quavilia.android.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Запрос токена по e-mail и паролю. */
@Serializable
data class TokenRequest(
    val email: String,
    val password: String,
    @SerialName("device_name") val deviceName: String = "Acme Android App",
    @SerialName("two_factor_code") val twoFactorCode: String? = null,
)
