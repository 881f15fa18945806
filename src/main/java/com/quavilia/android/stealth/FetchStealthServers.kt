/*
 * Fetches stealth servers from the portal API held by the cache and returns converted servers on
 * success, an empty list on 404 or after an auth failure, and null on any other HTTP code or on
 * any exception.
 */
package com.quavilia.android.stealth

import timber.log.Timber

internal class FetchStealthServers(private val cache: StealthServerCache) {
    suspend fun fetch(): List<StealthServer>? {
        try {
            val response = cache.portalApi.getStealthServers(1)
            when {
                response.isSuccessful -> {
                    val servers = response.body()?.servers ?: emptyList()
                    return servers.mapNotNull { StealthServer.fromDto(it) }
                        .also { Timber.d("Stealth: ${it.size} servers from the portal") }
                }
                response.code() == 404 -> return emptyList()
                // On 401 or 403 the in-memory list is cleared and control falls out of the when to
                // the cache-file deletion below, since every other branch returns.
                response.code() == 401 || response.code() == 403 -> {
                    cache.servers = null
                }
                else -> { Timber.w("Stealth: server list HTTP ${response.code()}"); return null }
            }
        } catch (e: Exception) {
            Timber.e(e, "Stealth: server list unreachable")
            return null
        }
        // Deleting the cache file is best-effort.
        try {
            cache.cacheFile().delete()
        } catch (e: Exception) {
        }
        return emptyList()
    }
}
