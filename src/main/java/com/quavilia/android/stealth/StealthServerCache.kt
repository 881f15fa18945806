package com.quavilia.android.stealth

import android.content.Context
import app.network2.AccountApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import timber.log.Timber
import java.io.File

/**
 * The portal's stealth (VLESS) server list, kept in memory and in a file so the last list is
 * there when the portal cannot be reached. [FetchStealthServers] does the portal call.
 */
class StealthServerCache(
    val context: Context,
    val portalApi: AccountApi,
    private val json: Json,
) {
    /** The last list fetched or read back; null when there is none (or after an auth failure). */
    @Volatile
    var servers: List<StealthServer>? = null

    /** When [servers] was last fetched from the portal, in milliseconds; 0 for never. */
    @Volatile
    var cachedAt = 0L

    fun cacheFile(): File = File(context.filesDir, "stealth_servers.json")

    /**
     * The stealth servers. A list younger than [cacheTtlMs] is reused unless [force]; otherwise
     * the portal is asked. When the portal fails, the last list (memory, then file) is used.
     */
    suspend fun fetchServers(force: Boolean = false, cacheTtlMs: Long): List<StealthServer> =
        withContext(Dispatchers.IO) {
            val current = servers
            if (!force && current != null && System.currentTimeMillis() - cachedAt < cacheTtlMs) {
                return@withContext current
            }
            val fetched = FetchStealthServers(this@StealthServerCache).fetch()
            if (fetched != null) {
                servers = fetched
                cachedAt = System.currentTimeMillis()
                if (fetched.isNotEmpty()) {
                    try {
                        cacheFile().writeText(json.encodeToString(ListSerializer(StealthServer.serializer()), fetched))
                    } catch (e: Exception) {
                        Timber.w(e, "Stealth: could not write the server cache")
                    }
                }
                return@withContext fetched
            }
            servers ?: readCacheFile().also { if (it.isNotEmpty()) servers = it }
        }

    private fun readCacheFile(): List<StealthServer> = try {
        val file = cacheFile()
        if (file.exists()) json.decodeFromString(ListSerializer(StealthServer.serializer()), file.readText()) else emptyList()
    } catch (e: Exception) {
        Timber.w(e, "Stealth: could not read the server cache")
        emptyList()
    }
}
