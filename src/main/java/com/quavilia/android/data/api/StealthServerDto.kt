/*
 * Holds one server entry as decoded by kotlinx.serialization and carries no logic of its own, so
 * callers read its fields directly and must handle any of them being null.
 */
package com.quavilia.android.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property defaults to null, so a record that lacks any key still decodes. SerialName maps
 * snake_case keys such as country_code onto the camelCase properties, and keys without it must
 * match the property name exactly.
 */
@Serializable
data class StealthServerDto(
    val id: String? = null,
    val name: String? = null,
    val hostname: String? = null,
    val ip: String? = null,
    val port: Int? = null,
    val country: String? = null,
    @SerialName("country_code") val countryCode: String? = null,
    val city: String? = null,
    val protocol: String? = null,
    val transport: String? = null,
    val security: String? = null,
    val uuid: String? = null,
    val flow: String? = null,
    @SerialName("server_name") val serverName: String? = null,
    @SerialName("public_key") val publicKey: String? = null,
    @SerialName("short_id") val shortId: String? = null,
    val fingerprint: String? = null,
    val status: String? = null,
    val load: Int? = null,
    @SerialName("is_cdn") val isCdn: Boolean? = null,
    @SerialName("cdn_host") val cdnHost: String? = null,
    @SerialName("ws_path") val wsPath: String? = null,
    @SerialName("xhttp_path") val xhttpPath: String? = null,
    @SerialName("xhttp_mode") val xhttpMode: String? = null,
)
