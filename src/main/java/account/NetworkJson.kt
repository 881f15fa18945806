/*
 * Serializable server list with a version; missing keys decode as 0 and an empty list.
 */
package account

import kotlinx.serialization.Serializable

@Serializable
data class NetworkJson(
    val version: Int = 0,
    val servers: List<NetworkServer> = emptyList(),
)
