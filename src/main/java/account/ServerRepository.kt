/*
 * Loads the server list with a three-step fallback: the remote feed, then a JSON copy in the app's
 * files directory, then ServerCatalog's built-in list. A non-empty remote result is written to
 * that file so a later offline load can read it. The list from whichever source wins is held in
 * memory, and later calls return it without I/O unless forceRefresh is true. fetchRemoteServers
 * maps feed entries to ServerInfo, deriving a missing country code from the hostname and then the
 * title.
 */
package account

import android.content.Context
import com.quavilia.android.domain.model.ServerInfo
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withContext
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import app.geo.CountryCodes
import app.logging.AppLog
import app.network2.HostOverride
import java.util.Locale
import okhttp3.OkHttpClient
import okhttp3.Request

class ServerRepository(private val context: Context) {

    val json = Json { ignoreUnknownKeys = true }
    val client: OkHttpClient = OkHttpClient.Builder().addInterceptor(HostOverride).build()
    private val mutex = Mutex()
    /**
     * Null only before the first load; every path through loadServers sets it, so after that it
     * changes only on a forced refresh.
     */
    private var cachedServers: List<ServerInfo>? = null

    /**
     * The remote fetch runs on Dispatchers.IO because fetchRemoteServers blocks on a synchronous
     * OkHttp call.
     */
    suspend fun loadServers(forceRefresh: Boolean = false): List<ServerInfo> {
        if (!forceRefresh && cachedServers != null) {
            return cachedServers!!
        }

        // Try remote
        val remote = withContext(Dispatchers.IO) { fetchRemoteServers() }
        // An empty remote list is treated like a failure, so a feed with no servers falls through
        // to the file.
        if (remote.isNotEmpty()) {
            cachedServers = remote
            // Cache to file
            try {
                // A write failure is only logged; the fresh list is still kept in memory and
                // returned.
                val body = json.encodeToString(ListSerializer(ServerInfo.serializer()), remote)
                File(context.filesDir, "servers.json").writeText(body)
                AppLog.debug("Server list cached (${remote.size} servers)")
            } catch (e: Exception) {
                AppLog.warn(e, "Failed to cache server list")
            }
            return remote
        }

        // Try cache file
        var cached: List<ServerInfo> = emptyList()
        // A missing, unreadable or malformed file, or one holding an empty array, ends at the
        // built-in list.
        try {
            val file = File(context.filesDir, "servers.json")
            if (file.exists()) {
                val raw = file.readText()
                val decoded = json.decodeFromString(ListSerializer(ServerInfo.serializer()), raw)
                AppLog.debug("Loaded ${decoded.size} servers from cache")
                cached = decoded
            }
        } catch (e: Exception) {
            AppLog.warn(e, "Failed to load cached server list")
        }
        if (cached.isNotEmpty()) {
            cachedServers = cached
            return cached
        }

        // Fall back to the built-in list
        cachedServers = ServerCatalog.servers
        return ServerCatalog.servers
    }

    /**
     * The server list from the app's network.json. Any HTTP, parse or network failure leaves
     * this empty, so callers get an empty list instead of an exception.
     */
    fun fetchRemoteServers(): List<ServerInfo> {
        var remote: List<ServerInfo> = emptyList()
        try {
            val request = Request.Builder()
                .url("https://sampletunnel.example/app/network.json")
                .build()
            // use closes the response on every path, including when decoding throws.
            client.newCall(request).execute().use { response ->
            if (response.isSuccessful) {
                response.body?.string()?.let { body ->
                    val servers = json.decodeFromString(NetworkJson.serializer(), body).servers.map { server ->
                        val code = server.country_code.trim()
                        var countryCode: String
                        // Only a two-letter code is taken as given, lowercased with Locale.ROOT,
                        // e.g. ' DE ' becomes 'de'; an empty default or any other length goes to
                        // the lookups.
                        if (code.length == 2) {
                            countryCode = code.lowercase(Locale.ROOT)
                        } else {
                            // No usable code in the feed: derive it from the hostname, then the title
                            countryCode = CountryCodes.fromHostname(server.hostname)
                            if (countryCode.isBlank()) {
                                countryCode = CountryCodes.fromName(server.title)
                            }
                        }
                        // The entry is kept with its blank code rather than dropped.
                        if (countryCode.isBlank()) {
                            AppLog.warn("No country code for '${server.title}' (${server.hostname}) — will show globe")
                        }
                        ServerInfo(
                            title = server.title,
                            hostname = server.hostname,
                            countryCode = countryCode,
                            region = server.region,
                        )
                    }
                    AppLog.info("Fetched ${servers.size} servers from remote")
                    remote = servers
                }
            } else {
                AppLog.warn("Remote server list fetch failed: ${response.code}")
            }
            }
        } catch (e: Exception) {
            AppLog.error(e, "Remote server list fetch error")
        }
        return remote
    }
}
