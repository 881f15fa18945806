package com.quavilia.android.domain.model

import kotlinx.serialization.Serializable

/**
 * One VPN server as the lists and the connection code see it: a portal server, a built-in one, a
 * dedicated IP ([isDedicated], with its [ip]) or a stealth server turned into a row. [region] is
 * the list group ("Europe", "Americas", ...), blank when unknown.
 */
@Serializable
data class ServerInfo(
    val title: String,
    val hostname: String,
    val isDedicated: Boolean = false,
    val ip: String? = null,
    val countryCode: String,
    val region: String = "",
)
