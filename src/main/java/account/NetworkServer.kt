/*
 * Serializable server entry: required title and hostname, with country code and region defaulting
 * to empty when absent.
 */
package account

import kotlinx.serialization.Serializable

@Serializable
data class NetworkServer(
    val title: String,
    val hostname: String,
    val country_code: String = "",
    val region: String = ""
) {
    companion object
}
